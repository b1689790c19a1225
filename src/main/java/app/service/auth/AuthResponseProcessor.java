/*
 * Applies a DMAuthResponse to the local ChatRepository and Preferences after checking that all
 * three arguments are non-null. A response with none of groups, contacts, settings, map or
 * identity only sets the authenticated and setup-completed flags. Otherwise the account, groups,
 * contacts with their emergency order and group links, power priority, cloud settings and map
 * region are each rewritten only when their section is present. The PTT targets and the downloaded
 * regions are read before anything changes, so the targets can be re-pointed at the rebuilt
 * objects and the downloaded state carried over. The two flags are set last.
 */
package app.service.auth;

import com.pridanex.directmode.domain.network.auth.model.response.DMAuthResponse;
import com.pridanex.directmode.domain.network.auth.model.response.fields.Contact;
import com.pridanex.directmode.domain.network.auth.model.response.fields.Emergency;
import com.pridanex.directmode.domain.network.auth.model.response.fields.Group;
import com.pridanex.directmode.domain.network.auth.model.response.fields.MAP;
import com.pridanex.directmode.domain.network.auth.model.response.fields.Settings;

import app.collections.diff.ChatRepository;
import app.common.AppUtils;
import n.a.a.i.c.account.UserAccount;
import n.a.a.i.c.contact.Contact2;
import n.a.a.i.c.i.region.Region;
import n.a.a.i.c.settings.CloudSettings;
import app.groups.Group2;
import app.location.Location2;
import app.power.UpdatePriority;
import app.prefs.Preferences;

import app.util.text.builder.MessageBuilder;
import common.ext.core.helpers.ChoiceUtils;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields; everything comes through handle's arguments, so one instance can serve any
 * number of calls.
 */
public final class AuthResponseProcessor implements AuthResponseHandler{

    @Override
    public void handle(DMAuthResponse response, ChatRepository repository, Preferences preferences) {
        // checkNotNullParameter with a null value always throws, so each following throw null is
        // never reached; preferences is checked in the final else branch.
        if (response == null) {
            Intrinsics.checkNotNullParameter(null, "response");
            throw null;
        }
        else if (repository == null) {
            Intrinsics.checkNotNullParameter(null, "repository");
            throw null;
        }
        else if (preferences != null) {
            AppUtils.logInfo("DMAuthProcessingKt", MessageBuilder.begin("processing response: ").append(response.getStatus()).toString());
            // Emergency is not part of this test, so a response carrying only emergency data
            // counts as empty and changes nothing but the two flags.
            boolean empty = response.getGroups() == null && response.getContacts() == null && response.getSettings() == null && response.getMap() == null && response.getIdentity() == null;
            if (empty) {
                AppUtils.logWarning("DMAuthProcessingKt", "response is empty, skipping");
                // Marks the account set up even when nothing was applied, the same flags set at
                // the end of the full path.
                preferences.putBoolean("com.pridanex.directmode.domain.data.preferences.authenticated", true);
                preferences.putBoolean("com.pridanex.directmode.domain.data.preferences.accountSetupCompleted", true);
            }
            else {
                // Read before groups and contacts are replaced, so it holds the PTT targets in
                // force before this response: first the contact, second the group.
                Pair contactGroupPair = repository.getContactGroupPair();
                Iterable regions = repository.getRegions();
                // Downloaded regions are collected now, before saveRegions runs, so the map step
                // can carry the downloaded flag over to the new region.
                Collection downloaded = new ArrayList();
                for (Object element : regions) {
                    if (((Region) element).getDownloaded()) {
                        downloaded.add(element);
                    }
                }
                List downloadedRegions = (List) downloaded;
                AppUtils.logInfo("DMAuthProcessingKt", "updating user account...");
                UserAccount currentAccount = repository.getAccount();
                if (currentAccount == null) {
                    // With no stored account a blank one with two empty strings is built, filled
                    // from the response and then saved.
                    currentAccount = new UserAccount("", "");
                }

                // The contact for the account, found by the id of
                // ChoiceUtils.toContact(currentAccount), is removed while the account still has
                // its old phone number.
                Contact2 accountContact = repository.getContact(ChoiceUtils.toContact(currentAccount).getId());
                if (accountContact != null) {
                    repository.removeContacts(AppUtils.listOf(accountContact));
                }
                String identity = response.getIdentity();
                // Identity replaces the phone number only when present, and the contact search
                // below already uses the new number.
                if (identity != null) {
                    currentAccount.setPhoneNumber(identity);
                }
                Iterable contacts = response.getContacts();
                if (contacts != null) {
                    Iterator contactIterator = contacts.iterator();
                    Contact accountEntry = null;
                    while (contactIterator.hasNext()) {
                        Contact candidate = (Contact) contactIterator.next();
                        // The first response contact whose msisdn equals the account's phone
                        // number supplies the user name; with no match the name stays as it was.
                        if (Intrinsics.areEqual((Object) candidate.getMsisdn(), (Object) currentAccount.getPhoneNumber())) {
                            accountEntry = candidate;
                            break;
                        }
                    }
                    if (accountEntry != null) {
                        currentAccount.setUserName(accountEntry.getName());
                    }
                }
                // Saved whenever the response is not empty, even if neither identity nor a
                // matching contact changed it.
                repository.saveAccount(currentAccount);
                Group2 pttTargetGroup = (Group2) contactGroupPair.getSecond();
                Iterable groups = response.getGroups();
                if (groups != null) {
                    AppUtils.logInfo("DMAuthProcessingKt", "updating groups...");
                    Collection mappedGroups = new ArrayList(AppUtils.collectionSizeOrDefault(groups, 10));
                    for (Object element : groups) {
                        Group group = (Group) element;
                        // Each server group becomes a Group2 with an empty list; membership is
                        // filled in later through addContactToGroup in the contacts step.
                        mappedGroups.add(new Group2(group.getGroupId(), group.getName(), CollectionsKt.emptyList(), true));
                    }
                    List newGroups = (List) mappedGroups;
                    Iterable existingGroups = repository.getGroups();
                    Collection staleGroups = new ArrayList();
                    Iterator groupIterator = existingGroups.iterator();
                    while (groupIterator.hasNext()) {
                        Object element = groupIterator.next();
                        Group2 existing = (Group2) element;
                        // Only previously synced groups missing from the response are removed;
                        // unsynced groups are kept. Example: synced ids {1, 2} and response ids
                        // {2, 3} remove 1, then 2 and 3 are saved.
                        if (existing.getSynced() && !ChoiceUtils.any(newGroups, new GroupIdMatcher(existing))) {
                            staleGroups.add(element);
                        }
                    }
                    List groupsToRemove = (List) staleGroups;
                    if (!groupsToRemove.isEmpty()) {
                        AppUtils.logDebug("DMAuthProcessingKt", MessageBuilder.begin("deleting ").append(groupsToRemove.size()).append(" previously synced groups that are no longer present").toString());
                        repository.removeGroups(groupsToRemove);
                    }
                    // Saved after the removal, so stale groups are gone before the new set is
                    // written.
                    repository.saveGroups(newGroups);
                    if (pttTargetGroup != null) {
                        Iterator newGroupIterator = newGroups.iterator();
                        Group2 updatedPttGroup = null;
                        while (newGroupIterator.hasNext()) {
                            Group2 candidate = (Group2) newGroupIterator.next();
                            // Matched by group id so the PTT target points at the rebuilt Group2;
                            // if the id is absent from the response, setPttTargetGroup is not
                            // called.
                            if (candidate.getGroupId() == pttTargetGroup.getGroupId()) {
                                updatedPttGroup = candidate;
                                break;
                            }
                        }
                        if (updatedPttGroup != null) {
                           repository.setPttTargetGroup(updatedPttGroup);
                        }
                    }
                }
                Contact2 pttTargetContact = (Contact2) contactGroupPair.getFirst();
                Iterable contacts2 = response.getContacts();
                List contactGroupsPairs;
                if (contacts2 != null) {
                    List mappedContacts = new ArrayList<>(AppUtils.collectionSizeOrDefault(contacts2, 10));
                    for (Object element : contacts2) {
                        Contact contact = (Contact) element;
                        String name = contact.getName();
                        String msisdn = contact.getMsisdn();
                        Contact2 newContact = new Contact2(name, msisdn, true, 0, false, (Integer) null, 56);
                        // The msisdn is tested against P1 to P5 in that order and the first match
                        // sets the emergency order 1 to 5; a number equal to both P2 and P4 gets
                        // 2, and no match leaves the constructor's value.
                        Emergency emergency = response.getEmergency();
                        if (emergency != null) {
                            String contactMsisdn = newContact.getMsisdn();
                            if (Intrinsics.areEqual((Object) contactMsisdn, (Object) emergency.getP1())) {
                                newContact.setEmergencyOrder(1);
                            } else if (Intrinsics.areEqual((Object) contactMsisdn, (Object) emergency.getP2())) {
                                newContact.setEmergencyOrder(2);
                            } else if (Intrinsics.areEqual((Object) contactMsisdn, (Object) emergency.getP3())) {
                                newContact.setEmergencyOrder(3);
                            } else if (Intrinsics.areEqual((Object) contactMsisdn, (Object) emergency.getP4())) {
                                newContact.setEmergencyOrder(4);
                            } else if (Intrinsics.areEqual((Object) contactMsisdn, (Object) emergency.getP5())) {
                                newContact.setEmergencyOrder(5);
                            }
                        }
                        // Each new contact is kept paired with its response group ids for the
                        // membership step below.
                        mappedContacts.add(new Pair(newContact, contact.getGroups()));
                    }
                    contactGroupsPairs = mappedContacts;
                } else {
                    contactGroupsPairs = null;
                }
                if (contactGroupsPairs != null) {
                    AppUtils.logInfo("DMAuthProcessingKt", "updating contacts...");
                    repository.refreshAssignments();
                    Iterable pairs = contactGroupsPairs;
                    Collection contactsOnly = new ArrayList(AppUtils.collectionSizeOrDefault(pairs, 10));
                    Iterator pairIterator = pairs.iterator();
                    while (pairIterator.hasNext()) {
                        contactsOnly.add((Contact2) ((Pair) pairIterator.next()).getFirst());
                    }
                    List newContacts = (List) contactsOnly;
                    Iterable existingContacts = repository.getContacts(true);
                    Collection staleContacts = new ArrayList();
                    Iterator existingIterator = existingContacts.iterator();
                    while (existingIterator.hasNext()) {
                        Object element = existingIterator.next();
                        Contact2 existing = (Contact2) element;
                        // A contact is stale only if it was synced and no new contact has the same
                        // msisdn, the test ContactIdMatcher applies.
                        if (existing.isSynced() && !ChoiceUtils.any(newContacts, new ContactIdMatcher(existing))) {
                            staleContacts.add(element);
                        }
                    }
                    List contactsToRemove = (List) staleContacts;
                    if (!contactsToRemove.isEmpty()) {
                        AppUtils.logDebug("DMAuthProcessingKt", MessageBuilder.begin("deleting ").append(contactsToRemove.size()).append(" previously synced contacts that are no longer present").toString());
                        repository.removeContacts(contactsToRemove);
                    }
                    // Added after stale contacts are removed, mirroring the group step.
                    repository.addContacts(newContacts);
                    if (pttTargetContact != null) {
                        Iterator newContactIterator = newContacts.iterator();
                        Contact2 updatedPttContact = null;
                        while (newContactIterator.hasNext()) {
                            Contact2 candidate = (Contact2) newContactIterator.next();
                            // The PTT contact is matched by msisdn and re-pointed at the rebuilt
                            // Contact2; with no match it is not reset here.
                            if (Intrinsics.areEqual((Object) pttTargetContact.getMsisdn(), (Object) candidate.getMsisdn())) {
                                updatedPttContact = candidate;
                                break;
                            }
                        }
                        if (updatedPttContact != null) {
                            AppUtils.logDebug("DMAuthProcessingKt", "preserving ptt target contact " + updatedPttContact);
                            repository.setPttTargetContact(updatedPttContact);
                        }
                    }
                    Iterable allPairs = contactGroupsPairs;
                    Collection withGroups = new ArrayList();
                    Iterator allPairsIterator = allPairs.iterator();
                    while (allPairsIterator.hasNext()) {
                        Object element = allPairsIterator.next();
                        // Only contacts that list at least one group take part in the membership
                        // step.
                        if (!((Collection) ((Pair) element).getSecond()).isEmpty()) {
                            withGroups.add(element);
                        }
                    }
                    for (Object element : (List) withGroups) {
                        // One addContactToGroup call per group id, so a contact listed in three
                        // groups gives three calls; ids are not checked against the saved groups
                        // here.
                        for (Number gid : (Iterable<Number>) ((Pair) element).getSecond()) {
                            AppUtils.logDebug("DMAuthProcessingKt", MessageBuilder.begin("adding contact to group id ").append(ChoiceUtils.formatGroupId(gid.intValue())).append(": ").append((Contact2) ((Pair) element).getFirst()).toString());
                            repository.addContactToGroup(gid.intValue(),
                                    (Contact2) ((Pair) element).getFirst());
                        }
                    }
                }
                Settings settings = response.getSettings();
                if (settings != null) {
                    AppUtils.logInfo("DMAuthProcessingKt", "updating cloud settings...");

                    String range = settings.getRange();
                    // The hash switch picks the case and equals confirms it: 49 is the hash of "1"
                    // and 47607 that of "0.5". So "0.5" gives LOW, "1" gives MEDIUM and any other
                    // string, such as "1.0", gives HIGH.
                    int hashCode = range.hashCode();
                    UpdatePriority updatePriority;
                    if (hashCode != 49) {
                        if (hashCode == 47607 && range.equals("0.5")) {
                            updatePriority = UpdatePriority.LOW;
                        } else {
                            updatePriority = UpdatePriority.HIGH;
                        }
                    } else if (range.equals("1")) {
                        updatePriority = UpdatePriority.MEDIUM;
                    } else {
                        updatePriority = UpdatePriority.HIGH;
                    }
                    // The priority is stored by its enum name under prefs_key_dm_power.
                    preferences.putString("prefs_key_dm_power", updatePriority.name());

                    String cic = settings.getCic();
                    // A null check-in interval string throws here before parsing.
                    if (cic == null) {
                        Intrinsics.checkNotNullParameter(null, "$this$toLongOrNull");
                        throw null;
                    }
                    // Parsed as a base-10 long: "300" gives 300, while text that isn't a number or
                    // is out of range gives null and so Long.MAX_VALUE.
                    Long cicValue = kotlin.text.StringsKt.toLongOrNull(cic, 10);
                    long checkInInterval = cicValue != null ? cicValue.longValue() : Long.MAX_VALUE;
                    String pin = settings.getPin();

                    repository.saveCloudSettings(new CloudSettings(checkInInterval, pin));
                }
                MAP map = response.getMap();
                if (map != null) {
                    AppUtils.logDebug("DMAuthProcessingKt", "updating regions...");
                    // Three points are built from the map coordinates: north-east corner,
                    // south-west corner and focus.
                    double neLat = map.getCoordinates().getNeLat();
                    double neLong = map.getCoordinates().getNeLong();
                    Location2 location2 = new Location2(neLat, neLong);

                    double swLat = map.getCoordinates().getSwLat();
                    double swLong = map.getCoordinates().getSwLong();
                    Location2 location3 = new Location2(swLat, swLong);

                    double focusLat = map.getCoordinates().getFocusLat();
                    double focusLong = map.getCoordinates().getFocusLong();
                    Location2 location4 = new Location2(focusLat, focusLong);

                    Region region = new Region(location2, location3, location4 , map.getZoom().getMin(),
                            map.getZoom().getMax(),
                            map.getZoom().getCurrent(),
                            map.getRegionName(),
                            map.getRegionId(),
                            map.getStyle(),
                            false);
                    Iterator regionIterator = downloadedRegions.iterator();
                    Region downloadedMatch = null;
                    while (regionIterator.hasNext()) {
                        Region candidate = (Region) regionIterator.next();
                        // Regions match on cornersHashCode alone; a downloaded region with the
                        // same value marks the new one downloaded, so a region from the server
                        // keeps its downloaded state.
                        if (candidate.cornersHashCode() == region.cornersHashCode()) {
                            downloadedMatch = candidate;
                            break;
                        }
                    }
                    if (downloadedMatch != null) {
                        AppUtils.logDebug("DMAuthProcessingKt", MessageBuilder.begin("preserving download state for region '").append(region.getName()).append('\'').toString());
                        region.setDownloaded(true);
                    }
                    // The region list is saved with this single region only.
                    repository.saveRegions(AppUtils.listOf(region));
                }
                // Set only after every section has been applied, so if any step throws the flags
                // stay unset.
                preferences.putBoolean("com.pridanex.directmode.domain.data.preferences.authenticated", true);
                preferences.putBoolean("com.pridanex.directmode.domain.data.preferences.accountSetupCompleted", true);
            }
        }
        else {
        // Reached only when preferences is null; checkNotNullParameter throws.
        Intrinsics.checkNotNullParameter(null, "preferences");
        throw null;
    }
}}
