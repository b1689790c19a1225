/*
 * Maps a ContactGroupLink onto a row of the RealmCsmAssignment table, which holds a boolean column
 * plus links to a RealmContact and a RealmGroup. The nested column-info class finds each column
 * index by name in the schema. injectObjectContext binds the realm, row and column info from a
 * thread-local context, and the accessors then read or write that bound row. copyOrUpdate creates
 * a new row from a source object and fills the thread-local context just before it builds the
 * proxy. It caches the copy, and only then does it copy the two links, recursing into the contact
 * and group proxies.
 */
package app.data.realm;

import app.data.realm.base.ColumnInfo;
import app.data.realm.base.RealmObjectProxy;
import app.data.realm.base.Row;
import io.realm.RealmFieldType;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;
import app.realm.contact.RealmContact;
import app.realm.group.RealmGroup;
import app.contacts.sync.model.link.ContactGroupLink;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses ContactGroupLink so a row-backed instance can stand in wherever that model type is
 * used; the overridden accessors work on the row rather than on inherited fields.
 */
public class RealmCsmAssignmentProxy extends ContactGroupLink
    implements RealmObjectProxy, RealmCsmAssignmentInterface {

    /**
     * Holds the column index of each RealmCsmAssignment property, looked up by name in the schema
     * info; every row access in the proxy goes through these values.
     */
    public static final class RealmCsmAssignmentColumnInfo extends ColumnInfo {
        public long isForChannelCodeModeIndex;
        public long contactIndex;
        public long groupIndex;
        public long maxColumnIndexValue;

        public RealmCsmAssignmentColumnInfo(OsSchemaInfo schemaInfo) {
            // The 3 matches the three addColumnDetails calls below.
            super(3, true);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RealmCsmAssignment");
            this.isForChannelCodeModeIndex = addColumnDetails("isForChannelCodeMode", "isForChannelCodeMode", objectSchemaInfo);
            this.contactIndex = addColumnDetails("contact", "contact", objectSchemaInfo);
            this.groupIndex = addColumnDetails("group", "group", objectSchemaInfo);
            // Kept for OsObjectBuilder, which copyOrUpdate constructs with this value.
            this.maxColumnIndexValue = objectSchemaInfo.a();
        }

        /**
         * Copies all four values from src to dst; both must be RealmCsmAssignmentColumnInfo or the
         * casts throw ClassCastException.
         */
        @Override
        public final void copyColumnInfo(ColumnInfo rawSrc, ColumnInfo rawDst) {
            RealmCsmAssignmentColumnInfo src = (RealmCsmAssignmentColumnInfo) rawSrc;
            RealmCsmAssignmentColumnInfo dst = (RealmCsmAssignmentColumnInfo) rawDst;
            dst.isForChannelCodeModeIndex = src.isForChannelCodeModeIndex;
            dst.contactIndex = src.contactIndex;
            dst.groupIndex = src.groupIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Set by injectObjectContext from the thread-local context and null until then; proxyState
     * below follows the same rule.
     */
    public RealmCsmAssignmentColumnInfo columnInfo;
    public ProxyState<ContactGroupLink> proxyState;
    /**
     * Built once at class initialization and describes the three properties the proxy expects its
     * table to have.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Dereferences proxyState, so it must already be bound when this body runs; copyOrUpdate fills
     * the thread-local context right before calling new and clears it right after.
     */
    public RealmCsmAssignmentProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void injectObjectContext() {
        // Returns early once proxyState exists, so only the first call binds the proxy and later
        // calls cannot rebind it to another row.
        if (this.proxyState != null) {
            return;
        }

        // Takes whatever realm, row, column info and flags the caller placed in the thread-local
        // context; copyOrUpdate sets acceptDefaultValue to false and excludeFields to an empty
        // list.
        final BaseRealm.ObjectContext context = BaseRealm.LOCAL_OBJECT_CONTEXT.get();
        this.columnInfo = (RealmCsmAssignmentColumnInfo) context.columnInfo;
        this.proxyState = new ProxyState<ContactGroupLink>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
        proxyState.excludeFields = context.excludeFields;
    }

    @Override
    public boolean isForChannelCodeMode() {
        // Checks the owning realm before touching the row, as each getter here does.
        proxyState.realm.checkIfValid();
        return proxyState.row.getBoolean(columnInfo.isForChannelCodeModeIndex);
    }

    /**
     * Writes the isForChannelCodeMode column of the bound row.
     */
    @Override
    public void setEnabled(boolean value) {
        // While under construction, the write is dropped unless acceptDefaultValue is set;
        // copyOrUpdate clears that flag, because it has already put the boolean in through
        // OsObjectBuilder.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            // Goes through the table with a trailing true, the same default-value form that the
            // link setters use.
            row.getTable().setBoolean(columnInfo.isForChannelCodeModeIndex, row.getIndex(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setBoolean(columnInfo.isForChannelCodeModeIndex, value);
        }
    }

    @Override
    public RealmContact getContact() {
        proxyState.realm.checkIfValid();
        // A null link yields null rather than a proxy.
        if (proxyState.row.isNullLink(columnInfo.contactIndex)) {
            return null;
        }
        // Resolves the linked row index to a RealmContact object from this same realm.
        return proxyState.realm.get(RealmContact.class, proxyState.row.getLink(columnInfo.contactIndex), false, Collections.<String> emptyList());
    }

    /**
     * Passing null clears the link; a non-null value must pass checkValidObject before its row
     * index is stored.
     */
    @Override
    public void setContact(RealmContact value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            // A field named in excludeFields is left untouched during construction.
            if (proxyState.excludeFields.contains("contact")) {
                return;
            }
            // An unmanaged contact is first copied into this realm so that a row exists to link
            // to.
            if (value != null && !(value instanceof RealmObjectProxy))  {
                AppRealm realm = (AppRealm) proxyState.realm;
                value = realm.copyToRealm(value, new ImportFlag[0]);
            }
            Row row = proxyState.row;
            if (value == null) {
                row.nullifyLink(columnInfo.contactIndex);
            } else {
                proxyState.checkValidObject(value);
                Table table = row.getTable();
                long rowIndex = row.getIndex();
                // The link stores the target's row index, taken from the target's own proxy state.
                long targetIndex = ((RealmObjectProxy)value).getProxyState().row.getIndex();
                // Link is written straight to the table as a default value
                table.a();
                Table.nativeSetLink(table.c, columnInfo.contactIndex, rowIndex, targetIndex, true);
            }
        } else {
            // After construction the realm is checked first, then the link is either nullified or
            // set on the row.
            proxyState.realm.checkIfValid();
            if (value == null) {
                proxyState.row.nullifyLink(columnInfo.contactIndex);
                return;
            }
            proxyState.checkValidObject(value);
            proxyState.row.setLink(columnInfo.contactIndex, ((RealmObjectProxy)value).getProxyState().row.getIndex());
        }
    }

    /**
     * Same pattern as getContact, applied to the group column.
     */
    @Override
    public RealmGroup getGroup() {
        proxyState.realm.checkIfValid();
        if (proxyState.row.isNullLink(columnInfo.groupIndex)) {
            return null;
        }
        return proxyState.realm.get(RealmGroup.class, proxyState.row.getLink(columnInfo.groupIndex), false, Collections.<String> emptyList());
    }

    /**
     * Mirrors setContact: the same construction rules, the excludeFields key group, and a copy of
     * an unmanaged group into this realm before linking.
     */
    @Override
    public void setGroup(RealmGroup value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            if (proxyState.excludeFields.contains("group")) {
                return;
            }
            if (value != null && !(value instanceof RealmObjectProxy))  {
                AppRealm realm = (AppRealm) proxyState.realm;
                value = realm.copyToRealm(value, new ImportFlag[0]);
            }
            Row row = proxyState.row;
            if (value == null) {
                row.nullifyLink(columnInfo.groupIndex);
            } else {
                proxyState.checkValidObject(value);
                Table table = row.getTable();
                long rowIndex = row.getIndex();
                long targetIndex = ((RealmObjectProxy)value).getProxyState().row.getIndex();
                // Link is written straight to the table as a default value
                table.a();
                Table.nativeSetLink(table.c, columnInfo.groupIndex, rowIndex, targetIndex, true);
            }
        } else {
            proxyState.realm.checkIfValid();
            if (value == null) {
                proxyState.row.nullifyLink(columnInfo.groupIndex);
                return;
            }
            proxyState.checkValidObject(value);
            proxyState.row.setLink(columnInfo.groupIndex, ((RealmObjectProxy)value).getProxyState().row.getIndex());
        }
    }

    /**
     * Declares the RealmCsmAssignment table with a boolean and links to the RealmContact and
     * RealmGroup classes; the 3 given to the builder matches the three properties added.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmCsmAssignment", 3, 0);
        builder.addPersistedProperty("isForChannelCodeMode", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedLinkProperty("contact", RealmFieldType.OBJECT, "RealmContact");
        builder.addPersistedLinkProperty("group", RealmFieldType.OBJECT, "RealmGroup");
        return builder.build();
    }

    /**
     * Builds column indices from the given schema info.
     */
    public static RealmCsmAssignmentColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RealmCsmAssignmentColumnInfo(schemaInfo);
    }

    /**
     * Returns a copy of object that lives in realm, or object itself when it already belongs to a
     * realm with the same path. cache maps each source object to its copy for one copy operation,
     * so a shared or cyclic reference is copied once; update is only passed on to the contact and
     * group copies, and flags also reach OsObjectBuilder.
     */
    public static ContactGroupLink copyOrUpdate(AppRealm realm, RealmCsmAssignmentColumnInfo columnInfo, ContactGroupLink object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        ContactGroupLink result;
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).getProxyState().realm != null) {
            BaseRealm otherRealm = ((RealmObjectProxy) object).getProxyState().realm;
            // A managed object from another thread is rejected with IllegalArgumentException
            // before anything is written.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same thread and same realm path means the object is already stored here, so it is
            // returned as is; a different path on the same thread falls through and is copied.
            if (otherRealm.configuration.path.equals(realm.configuration.path)) {
                return object;
            }
        }
        BaseRealm.ObjectContext objectContext = (BaseRealm.ObjectContext) BaseRealm.LOCAL_OBJECT_CONTEXT.get();
        // An object already copied in this operation returns its existing copy, which is what
        // stops cycles.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ContactGroupLink) cachedRealmObject;
        }
        RealmObjectProxy realmObjectProxy = cache.get(object);
        if (realmObjectProxy != null) {
            result = (ContactGroupLink) realmObjectProxy;
        } else {
            Table table = realm.schema.getTable(ContactGroupLink.class);
            // Only the boolean goes through the builder; the two links are set after the row
            // exists.
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
            // Add all non-"object reference" fields
            builder.addBoolean(columnInfo.isForChannelCodeModeIndex, object.isForChannelCodeMode());

            // Create the underlying object and cache it before setting any object/objectlist references
            // This is needed for cyclic references.
            UncheckedRow row = builder.createNewObject();
            // Loaded with this realm, the new row and the column info just before the proxy is
            // created and cleared right after, so it holds them only for that construction.
            final BaseRealm.ObjectContext copyContext = (BaseRealm.ObjectContext) BaseRealm.LOCAL_OBJECT_CONTEXT.get();
            RealmSchema superSchema = realm.getRealmSchema();
            superSchema.checkIfValid();
            // Column info comes from the realm's own schema map, not from the columnInfo argument.
            ColumnInfo superColumnInfo = superSchema.columnInfoMap.get(ContactGroupLink.class);
            List<String> excludeFields = Collections.emptyList();
            copyContext.realm = realm;
            copyContext.row = row;
            copyContext.columnInfo = superColumnInfo;
            copyContext.acceptDefaultValue = false;
            copyContext.excludeFields = excludeFields;
            RealmCsmAssignmentProxy realmObjectCopy = new RealmCsmAssignmentProxy();
            copyContext.clear();
            // Cached before the links are copied, so a contact or group that leads back to this
            // object finds this copy instead of starting a new one.
            cache.put(object, realmObjectCopy);

            // Finally set cyclic references
            RealmContact contactObj = ((ContactGroupLink) object).getContact();
            // A null contact on the source becomes a null link on the copy.
            if (contactObj == null) {
                realmObjectCopy.setContact(null);
            } else {
                // Reuses a copy made earlier in this operation; otherwise the contact is copied
                // recursively with the same cache and flags.
                RealmObjectProxy cachegroupObj = cache.get(contactObj);
                if (cachegroupObj != null) {
                    realmObjectCopy.setContact((RealmContact) cachegroupObj);
                } else {
                    RealmSchema superSchema_groupObj = realm.schema;
                    superSchema_groupObj.checkIfValid();
                    realmObjectCopy.setContact(RealmContactProxy.copyOrUpdate(realm, (RealmContactProxy.RealmContactColumnInfo) superSchema_groupObj.columnInfoMap.get(RealmContact.class), contactObj, update, cache, flags));
                }
            }

            // The group link follows the same three cases as the contact: null, already cached, or
            // copied recursively.
            RealmGroup groupObj = ((ContactGroupLink) object).getGroup();
            if (groupObj == null) {
                realmObjectCopy.setGroup(null);
            } else {
                RealmObjectProxy cachegroupObj = cache.get(groupObj);
                if (cachegroupObj != null) {
                    realmObjectCopy.setGroup((RealmGroup) cachegroupObj);
                } else {
                    RealmSchema superSchema_groupObj = realm.schema;
                    superSchema_groupObj.checkIfValid();
                    realmObjectCopy.setGroup(RealmGroupProxy.copyOrUpdate(realm, (RealmGroupProxy.RealmGroupColumnInfo) superSchema_groupObj.columnInfoMap.get(RealmGroup.class), groupObj, update, cache, flags));
                }
            }
            result = realmObjectCopy;
        }
        return result;
    }

    @Override
    public ProxyState<?> getProxyState() {
        return proxyState;
    }

    /**
     * Combines realm path, table name and row index, the same three values that equals compares,
     * so equal proxies hash alike.
     */
    @SuppressWarnings("all")
    @Override
    public int hashCode() {
        String realmName = proxyState.realm.configuration.path;
        String tableName = proxyState.row.getTable().c();
        long rowIndex = proxyState.row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR of its halves; index 4294967297 has both
        // halves equal to 1, so it contributes 0, while index 5 contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another RealmCsmAssignmentProxy can be equal; a plain ContactGroupLink holding the
        // same values is not.
        if (o == null || getClass() != o.getClass()) return false;

        RealmCsmAssignmentProxy aRealmCsmAssignment = (RealmCsmAssignmentProxy)o;

        String path = proxyState.realm.configuration.path;
        String otherPath = aRealmCsmAssignment.proxyState.realm.configuration.path;
        // Null paths match only each other; the table name check below follows the same rule.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.row.getTable().c();
        String otherTableName = aRealmCsmAssignment.proxyState.row.getTable().c();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same path and table but a different row index means a different object.
        if (proxyState.row.getIndex() != aRealmCsmAssignment.proxyState.row.getIndex()) return false;

        return true;
    }

    @Override
    public String toString() {
        // An object that fails RealmObject.isValid prints only a fixed marker, so no row is read.
        if (!RealmObject.isValid(this)) return "Invalid object";
        StringBuilder stringBuilder = new StringBuilder("RealmCsmAssignment = proxy[");
        stringBuilder.append("{isForChannelCodeMode:");
        stringBuilder.append(isForChannelCodeMode());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contact:");
        // Links print just the class name or null, which keeps the output short and avoids walking
        // into the linked objects.
        stringBuilder.append(getContact() != null ? "RealmContact" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{group:");
        stringBuilder.append(getGroup() != null ? "RealmGroup" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

}
