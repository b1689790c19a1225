/*
 * Translates one AnswersEvent into a Firebase event and logs it through FirebaseAnalyticsBridge.
 * Custom events keep their attributes and get their name from mapEventName. Predefined events have
 * known attribute keys renamed to Firebase parameter names, with custom attributes added, and a
 * Firebase event name chosen by predefined name and success. Events of any other type, or without
 * the matching name, are only reported in a debug line. The bridge is created lazily and kept in a
 * field, so later calls reuse it.
 */
package answers.events;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class FirebaseEventForwarder {
    /**
     * Set on the first forwardEvent; while create returns null the field stays null, and creation
     * is retried on every call.
     */
    public FirebaseAnalyticsBridge firebaseLogger;
    public final Context context;
    public final BundleBuilder parameterBuilder;

    public FirebaseEventForwarder(Context context) {
        BundleBuilder parameterBuilder = new BundleBuilder();
        this.context = context;
        this.parameterBuilder = parameterBuilder;
    }

    public void forwardEvent(AnswersEvent event) {
        if (this.firebaseLogger == null) {
            this.firebaseLogger = FirebaseAnalyticsBridge.create(this.context);
        }
        FirebaseAnalyticsBridge firebaseLogger = this.firebaseLogger;
        FirebaseEvent firebaseEvent = null;
        // Without a bridge the event is dropped after an optional debug line; nothing is kept for
        // later.
        if (firebaseLogger == null) {
            e0.a.a.a.c logger = e0.a.a.a.f.a();
            if (logger.a("Answers", 3)) {
                Log.d("Answers", "Firebase analytics logging was enabled, but not available...", null);
            }
            return;
        }
        Bundle params;
        boolean isCustom;
        boolean isPredefined = true;
        BundleBuilder bundleBuilder = this.parameterBuilder;
        // An event qualifies only when its type matches and the matching name is non-null; any
        // other type, such as START or PAUSE, leaves both flags false and ends in the not-mappable
        // branch.
        if (AnswersEvent.Type.CUSTOM.equals(event.type) && event.customName != null) {
            isCustom = true;
        } else {
            isCustom = false;
        }
        if (!AnswersEvent.Type.PREDEFINED.equals(event.type) || event.predefinedName == null) {
            isPredefined = false;
        }
        if (isCustom || isPredefined) {
            // Predefined names not listed below get no renamed keys, only their custom attributes.
            if (isPredefined) {
                params = new Bundle();
                if ("purchase".equals(event.predefinedName)) {
                    // Each String cast requires that attribute to be a String or null; any other
                    // type throws ClassCastException here.
                    bundleBuilder.putString(params, "item_id", (String) event.predefinedAttributes.get("itemId"));
                    bundleBuilder.putString(params, "item_name", (String) event.predefinedAttributes.get("itemName"));
                    bundleBuilder.putString(params, "item_category", (String) event.predefinedAttributes.get("itemType"));
                    // itemPrice is passed through numberValue before storing, so its conversion
                    // follows BundleBuilder.
                    bundleBuilder.putValue(params, "value", bundleBuilder.numberValue(event.predefinedAttributes.get("itemPrice")));
                    bundleBuilder.putString(params, "currency", (String) event.predefinedAttributes.get("currency"));
                } else if ("addToCart".equals(event.predefinedName)) {
                    bundleBuilder.putString(params, "item_id", (String) event.predefinedAttributes.get("itemId"));
                    bundleBuilder.putString(params, "item_name", (String) event.predefinedAttributes.get("itemName"));
                    bundleBuilder.putString(params, "item_category", (String) event.predefinedAttributes.get("itemType"));
                    // The same item price is stored under both price and value, and quantity is
                    // fixed at one for every addToCart.
                    bundleBuilder.putValue(params, "price", bundleBuilder.numberValue(event.predefinedAttributes.get("itemPrice")));
                    bundleBuilder.putValue(params, "value", bundleBuilder.numberValue(event.predefinedAttributes.get("itemPrice")));
                    bundleBuilder.putString(params, "currency", (String) event.predefinedAttributes.get("currency"));
                    params.putLong("quantity", 1L);
                } else if ("startCheckout".equals(event.predefinedName)) {
                    // A missing itemCount leaves quantity null, so no quantity is stored.
                    Long quantity = event.predefinedAttributes.get("itemCount") == null ? null : (long) ((Integer) event.predefinedAttributes.get("itemCount")).intValue();
                    // The cast above requires itemCount to be an Integer; for example 3 becomes
                    // quantity 3L, while a Long there throws ClassCastException.
                    if (quantity != null) {
                        params.putLong("quantity", quantity);
                    }
                    bundleBuilder.putValue(params, "value", bundleBuilder.numberValue(event.predefinedAttributes.get("totalPrice")));
                    bundleBuilder.putString(params, "currency", (String) event.predefinedAttributes.get("currency"));
                } else if ("contentView".equals(event.predefinedName)) {
                    bundleBuilder.putString(params, "content_type", (String) event.predefinedAttributes.get("contentType"));
                    bundleBuilder.putString(params, "item_id", (String) event.predefinedAttributes.get("contentId"));
                    bundleBuilder.putString(params, "item_name", (String) event.predefinedAttributes.get("contentName"));
                } else if ("search".equals(event.predefinedName)) {
                    bundleBuilder.putString(params, "search_term", (String) event.predefinedAttributes.get("query"));
                } else if ("share".equals(event.predefinedName)) {
                    bundleBuilder.putString(params, "method", (String) event.predefinedAttributes.get("method"));
                    bundleBuilder.putString(params, "content_type", (String) event.predefinedAttributes.get("contentType"));
                    bundleBuilder.putString(params, "item_id", (String) event.predefinedAttributes.get("contentId"));
                    bundleBuilder.putString(params, "item_name", (String) event.predefinedAttributes.get("contentName"));
                } else if ("rating".equals(event.predefinedName)) {
                    // String.valueOf accepts any rating type, so a numeric 4 is stored as the text
                    // "4".
                    bundleBuilder.putString(params, "rating", String.valueOf(event.predefinedAttributes.get("rating")));
                    bundleBuilder.putString(params, "content_type", (String) event.predefinedAttributes.get("contentType"));
                    bundleBuilder.putString(params, "item_id", (String) event.predefinedAttributes.get("contentId"));
                    bundleBuilder.putString(params, "item_name", (String) event.predefinedAttributes.get("contentName"));
                } else if ("signUp".equals(event.predefinedName)) {
                    bundleBuilder.putString(params, "method", (String) event.predefinedAttributes.get("method"));
                } else if ("login".equals(event.predefinedName)) {
                    bundleBuilder.putString(params, "method", (String) event.predefinedAttributes.get("method"));
                } else if ("invite".equals(event.predefinedName)) {
                    bundleBuilder.putString(params, "method", (String) event.predefinedAttributes.get("method"));
                } else if ("levelStart".equals(event.predefinedName)) {
                    bundleBuilder.putString(params, "level_name", (String) event.predefinedAttributes.get("levelName"));
                } else if ("levelEnd".equals(event.predefinedName)) {
                    // A missing score is left out of the parameters.
                    Object score = event.predefinedAttributes.get("score");
                    // score may be any number or numeric text, since it passes through
                    // String.valueOf and then Double.valueOf; for example Integer 120 becomes
                    // 120.0, and non-numeric text throws NumberFormatException.
                    if (score != null) {
                        bundleBuilder.putValue(params, "score", Double.valueOf(String.valueOf(score)));
                    }
                    bundleBuilder.putString(params, "level_name", (String) event.predefinedAttributes.get("levelName"));
                    String success = (String) event.predefinedAttributes.get("success");
                    Integer successValue;
                    // Only the exact text "true" maps to 1; any other non-null text, such as
                    // "True" or "no", maps to 0, and a missing success adds no key.
                    if (success == null) {
                        successValue = null;
                    } else {
                        successValue = success.equals("true") ? 1 : 0;
                    }
                    if (successValue != null) {
                        params.putInt("success", successValue);
                    }
                }
                // Custom attributes are added after the mapped keys, so they go into the same
                // Bundle.
                bundleBuilder.addBundleParams(params, event.customAttributes);
            } else {
                // Custom events carry only their custom attributes; a null map leaves the Bundle
                // empty.
                params = new Bundle();
                Map<String, Object> customAttributes = event.customAttributes;
                if (customAttributes != null) {
                    bundleBuilder.addBundleParams(params, customAttributes);
                }
            }
            String eventName = null;
            if (isPredefined) {
                // failed needs a success attribute that is present and does not parse as true;
                // parseBoolean ignores case, so "TRUE" is not a failure, while "false" or "no" is.
                String successAttribute = (String) event.predefinedAttributes.get("success");
                boolean failed = successAttribute != null && !Boolean.parseBoolean(successAttribute);
                String predefinedName = event.predefinedName;
                // Failed purchases, sign-ups and logins have their own Firebase events
                if (failed) {
                    // predefinedName is non-null here because isPredefined required it, which a
                    // switch on a String needs to avoid a NullPointerException.
                    switch (predefinedName) {
                        case "purchase":
                            eventName = "failed_ecommerce_purchase";
                            break;
                        case "signUp":
                            eventName = "failed_sign_up";
                            break;
                        case "login":
                            eventName = "failed_login";
                            break;
                        default:
                            break;
                    }
                }
                // Example: purchase with success "false" becomes failed_ecommerce_purchase; a
                // failed levelEnd has no failed name, so eventName stays null and it falls through
                // to level_end.
                if (eventName == null) {
                    switch (predefinedName) {
                        case "purchase":
                            eventName = "ecommerce_purchase";
                            break;
                        case "addToCart":
                            eventName = "add_to_cart";
                            break;
                        case "startCheckout":
                            eventName = "begin_checkout";
                            break;
                        case "contentView":
                            eventName = "select_content";
                            break;
                        case "search":
                            eventName = "search";
                            break;
                        case "share":
                            eventName = "share";
                            break;
                        case "rating":
                            eventName = "rate_content";
                            break;
                        case "signUp":
                            eventName = "sign_up";
                            break;
                        case "login":
                            eventName = "login";
                            break;
                        case "invite":
                            eventName = "invite";
                            break;
                        case "levelStart":
                            eventName = "level_start";
                            break;
                        case "levelEnd":
                            eventName = "level_end";
                            break;
                        default:
                            // Predefined names without a fixed Firebase name go through
                            // mapEventName, the same path custom names take.
                            eventName = bundleBuilder.mapEventName(predefinedName);
                            break;
                    }
                }
            } else {
                eventName = bundleBuilder.mapEventName(event.customName);
            }
            if (e0.a.a.a.f.a().a("Answers", 3)) {
                Log.d("Answers", "Logging event into firebase...", null);
            }
            firebaseEvent = new FirebaseEvent(eventName, params);
        }
        // Only events that were neither custom nor predefined reach here; both paths return
        // without calling Firebase.
        if (firebaseEvent == null) {
            e0.a.a.a.c logger2 = e0.a.a.a.f.a();
            String str = "Answers";
            String str3 = "Fabric event was not mappable to Firebase event: ";
            String valueOf = String.valueOf(event);
            if (logger2.a(str, 3)) {
                Log.d(str, new StringBuilder(String.valueOf(str3).length() + String.valueOf(valueOf).length()).append(str3).append(valueOf).toString(), null);
                return;
            }
            return;
        }
        // Both calls pass the origin "fab"; a levelEnd is logged twice, first under its mapped
        // name and then as post_score, with the same Bundle object.
        firebaseLogger.logEvent("fab", firebaseEvent.name, firebaseEvent.params);
        if ("levelEnd".equals(event.predefinedName)) {
            firebaseLogger.logEvent("fab", "post_score", firebaseEvent.params);
        }
    }
}
