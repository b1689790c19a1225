/*
 * Maps a NameLabelPair onto a row of the RealmUserAccount table, which has two non-nullable string
 * columns, name and phoneNumber. The nested column-info class finds both column indices by name.
 * injectObjectContext binds the realm and row from a thread-local context, and the accessors read
 * or write that row. copyOrUpdate writes both strings through OsObjectBuilder, builds the proxy
 * while the thread-local context holds the new row, and then caches it. It has no link fields, so
 * it needs no recursion.
 */
package app.data.realm;

import app.data.realm.base.ColumnInfo;
import app.data.realm.base.RealmObjectProxy;
import app.data.realm.base.Row;
import io.realm.RealmFieldType;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Property;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;
import app.contacts.sync.model.label.NameLabelPair;
import net.util.text.format.MessageBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses NameLabelPair so a row-backed instance stands in for that model; the overridden
 * getters read the row instead of inherited fields.
 */
public class RealmUserAccountProxy extends NameLabelPair
    implements RealmObjectProxy, RealmUserAccountInterface {

    /**
     * Column indices of name and phoneNumber, resolved by name from the schema info; the 2 matches
     * the two addColumnDetails calls.
     */
    public static final class RealmUserAccountColumnInfo extends ColumnInfo {
        public long nameIndex;
        public long phoneNumberIndex;
        public long maxColumnIndexValue;

        public RealmUserAccountColumnInfo(OsSchemaInfo schemaInfo) {
            super(2, true);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RealmUserAccount");
            this.nameIndex = addColumnDetails("name", "name", objectSchemaInfo);
            this.phoneNumberIndex = addColumnDetails("phoneNumber", "phoneNumber", objectSchemaInfo);
            // Passed to OsObjectBuilder by copyOrUpdate.
            this.maxColumnIndexValue = objectSchemaInfo.a();
        }

        /**
         * Copies all three values; any other ColumnInfo subtype fails the cast with
         * ClassCastException.
         */
        @Override
        public final void copyColumnInfo(ColumnInfo rawSrc, ColumnInfo rawDst) {
            RealmUserAccountColumnInfo src = (RealmUserAccountColumnInfo) rawSrc;
            RealmUserAccountColumnInfo dst = (RealmUserAccountColumnInfo) rawDst;
            dst.nameIndex = src.nameIndex;
            dst.phoneNumberIndex = src.phoneNumberIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    public RealmUserAccountColumnInfo columnInfo;
    public ProxyState<NameLabelPair> proxyState;
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Dereferences proxyState, which must be bound before this body runs; copyOrUpdate loads the
     * thread-local context just before calling new.
     */
    public RealmUserAccountProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void injectObjectContext() {
        // Only the first call binds; later calls leave proxyState and columnInfo unchanged.
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.ObjectContext context = BaseRealm.LOCAL_OBJECT_CONTEXT.get();
        this.columnInfo = (RealmUserAccountColumnInfo) context.columnInfo;
        this.proxyState = new ProxyState<NameLabelPair>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
        proxyState.excludeFields = context.excludeFields;
    }

    @Override
    @SuppressWarnings("cast")
    public String getName() {
        // Checks the realm before reading the row; getPhoneNumber does the same.
        proxyState.realm.checkIfValid();
        return (java.lang.String) proxyState.row.getString(columnInfo.nameIndex);
    }

    /**
     * Null is rejected with IllegalArgumentException in both branches, matching the non-nullable
     * column; under construction with acceptDefaultValue false, the write is dropped before the
     * null check is reached.
     */
    @Override
    public void setName(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
            }
            // Written through the table with a trailing true, as a default value.
            row.getTable().setString(columnInfo.nameIndex, row.getIndex(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
            }
            proxyState.row.setString(columnInfo.nameIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String getPhoneNumber() {
        proxyState.realm.checkIfValid();
        return (java.lang.String) proxyState.row.getString(columnInfo.phoneNumberIndex);
    }

    /**
     * Writes the phoneNumber column, with the same null and construction rules as setName.
     */
    @Override
    public void setLabel(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'phoneNumber' to null.");
            }
            row.getTable().setString(columnInfo.phoneNumberIndex, row.getIndex(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'phoneNumber' to null.");
            }
            proxyState.row.setString(columnInfo.phoneNumberIndex, value);
        }
    }

    /**
     * Builds the expected schema natively: two persisted string properties, each converted with
     * true, and an empty computed-property array.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        long[] persistedProperties = new long[2];
        long[] computedProperties = new long[0];
        persistedProperties[0] = Property.nativeCreatePersistedProperty("name", Property.convertFromRealmFieldType(RealmFieldType.STRING, true), false, false);
        persistedProperties[1] = Property.nativeCreatePersistedProperty("phoneNumber", Property.convertFromRealmFieldType(RealmFieldType.STRING, true), false, false);
        // Properties are attached through the native handle c once the info object exists.
        OsObjectSchemaInfo info = new OsObjectSchemaInfo("RealmUserAccount", null);
        OsObjectSchemaInfo.nativeAddProperties(info.c, persistedProperties, computedProperties);
        return info;
    }

    public static RealmUserAccountColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RealmUserAccountColumnInfo(schemaInfo);
    }

    /**
     * Follows the assignment proxy's copyOrUpdate: it rejects managed objects from another thread,
     * returns objects already in a realm with the same path, and reuses cached copies; otherwise
     * it creates one new row.
     */
    public static NameLabelPair copyOrUpdate(AppRealm realm, RealmUserAccountColumnInfo columnInfo, NameLabelPair object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        NameLabelPair result;
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).getProxyState().realm != null) {
            BaseRealm otherRealm = ((RealmObjectProxy) object).getProxyState().realm;
            // A cross-thread source throws IllegalArgumentException before anything is written.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same thread and same path means the object is already stored here and is returned
            // unchanged.
            if (otherRealm.configuration.path.equals(realm.configuration.path)) {
                return object;
            }
        }
        BaseRealm.ObjectContext objectContext = (BaseRealm.ObjectContext) BaseRealm.LOCAL_OBJECT_CONTEXT.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        // A source already copied in this operation gets its earlier copy back.
        if (cachedRealmObject != null) {
            return (NameLabelPair) cachedRealmObject;
        }
        RealmObjectProxy realmObjectProxy = cache.get(object);
        if (realmObjectProxy != null) {
            result = (NameLabelPair) realmObjectProxy;
        } else {
            // The table comes from the schema by the NameLabelPair class, and both strings go into
            // the builder before the row is created.
            Table table = realm.schema.getTable(NameLabelPair.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
            // Add all non-"object reference" fields
            builder.addString(columnInfo.nameIndex, object.getName());
            builder.addString(columnInfo.phoneNumberIndex, object.getPhoneNumber());

            // Create the underlying object and cache it before setting any object/objectlist references
            // This is needed for cyclic references.
            UncheckedRow row = builder.createNewObject();
            // Holds this realm, the new row and the column info only while the proxy is
            // constructed; clear empties it afterwards.
            final BaseRealm.ObjectContext copyContext = (BaseRealm.ObjectContext) BaseRealm.LOCAL_OBJECT_CONTEXT.get();
            RealmSchema superSchema = realm.getRealmSchema();
            superSchema.checkIfValid();
            ColumnInfo superColumnInfo = superSchema.columnInfoMap.get(NameLabelPair.class);
            List<String> excludeFields = Collections.emptyList();
            copyContext.realm = realm;
            copyContext.row = row;
            copyContext.columnInfo = superColumnInfo;
            // With acceptDefaultValue false, setters called during construction drop their values,
            // since the strings already came from the builder.
            copyContext.acceptDefaultValue = false;
            copyContext.excludeFields = excludeFields;
            RealmUserAccountProxy realmObjectCopy = new RealmUserAccountProxy();
            copyContext.clear();
            // Cached so that a repeated source object in the same operation maps to this copy.
            cache.put(object, (RealmObjectProxy)realmObjectCopy);
            result = realmObjectCopy;
        }
        return result;
    }

    @Override
    public ProxyState<?> getProxyState() {
        return proxyState;
    }

    @SuppressWarnings("all")
    @Override
    public int hashCode() {
        // Same formula as the assignment proxy: realm path, then table name, then the row index
        // folded by XOR of its halves, so index 5 contributes 5.
        String realmName = proxyState.realm.configuration.path;
        String tableName = proxyState.row.getTable().c();
        long rowIndex = proxyState.row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // An invalid object prints a fixed marker without reading the row.
        if (!RealmObject.isValid(this)) return "Invalid object";
        StringBuilder stringBuilder = new StringBuilder("RealmUserAccount = proxy[");
        stringBuilder.append("{name:");
        stringBuilder.append(getName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{phoneNumber:");
        stringBuilder.append(getPhoneNumber());
        return MessageBuilder.build(stringBuilder, "}", "]");
    }

}
