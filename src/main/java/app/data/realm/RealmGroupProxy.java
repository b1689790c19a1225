/*
 * Binds a RealmGroup to a row of the RealmGroup table: each getter checks that the Realm is valid
 * and reads the row at a column index held in RealmGroupColumnInfo, and each setter writes there.
 * A proxy gets its Realm, row and column info from the thread-local object context, which
 * copyOrUpdate sets just before constructing one and clears afterwards. copyOrUpdate turns a plain
 * RealmGroup into a managed one, either overwriting the row with the same groupId or creating a
 * new row, and copies member contacts through RealmContactProxy while a shared cache maps each
 * source object to its managed copy.
 */
package app.data.realm;

import io.realm.RealmFieldType;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import app.realm.contact.RealmContact;
import app.realm.group.RealmGroup;

@SuppressWarnings("all")
public class RealmGroupProxy extends RealmGroup
    implements RealmObjectProxy, RealmGroupProxyInterface {

  /**
   * Built once when the class loads; describes the table layout this proxy expects.
   */
  public static final OsObjectSchemaInfo objectSchemaInfo = createExpectedObjectSchemaInfo();
  public RealmGroupColumnInfo columnInfo;
  public ProxyState<RealmGroup> proxyState;
  /**
   * Wrapper around the members link list, created on the first getMembers call and reused
   * afterwards.
   */
  public RealmList<RealmContact> membersList;

  public RealmGroupProxy() {
    proxyState.setConstructionFinished();
  }

  @Override
  public void realm$injectObjectContext() {
    // Injection happens once; a second call keeps the existing state.
    if (this.proxyState != null) {
      return;
    }
    // Takes the Realm, row, column info, default-value flag and excluded fields that copyOrUpdate
    // places in the thread-local context right before each new RealmGroupProxy().
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    this.columnInfo = (RealmGroupColumnInfo) context.getColumnInfo();
    this.proxyState = new ProxyState<RealmGroup>(this);
    proxyState.setRealm$realm(context.getRealm());
    proxyState.setRow$realm(context.getRow());
    proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  @Override
  public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  @Override
  @SuppressWarnings("cast")
  public int getGroupId() {
    proxyState.getRealm$realm().checkIfValid();
    // The column is stored as a long; the cast to int keeps only its low 32 bits.
    return (int) proxyState.getRow$realm().getLong(columnInfo.groupIdIndex);
  }

  @Override
  public void setGroupId(int value) {
    if (proxyState.isUnderConstruction()) {
      // default value of the primary key is always ignored.
      return;
    }

    // This is a primary key field, don't allow duplicate values.
    proxyState.getRealm$realm().checkIfValid();
    // Outside construction every call fails after the validity check, so a group's id is fixed
    // once its row exists.
    throw new io.realm.exceptions.RealmException("Primary key field 'groupId' cannot be changed after object was created.");
  }

  @Override
  public String getName() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.nameIndex);
  }

  @Override
  public void setNameRaw(String value) {
    if (proxyState.isUnderConstruction()) {
      // When defaults are not accepted, values assigned during construction are dropped without
      // error.
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      // name is non-nullable, so null is rejected here and in the managed path below.
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
      }
      // Add missing value to an already existing row.
      row.getTable().setString(columnInfo.nameIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
    }
    proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
  }

  @Override
  public RealmList<RealmContact> getMembers() {
    proxyState.getRealm$realm().checkIfValid();
    // use the cached value if available
    if (membersList != null) {
      return membersList;
    } else {
      // The OsList is read from the row's members column and wrapped together with the Realm so
      // changes go straight to the row.
      OsList osList = proxyState.getRow$realm().getModelList(columnInfo.membersIndex);
      membersList = new RealmList<RealmContact>(RealmContact.class, osList, proxyState.getRealm$realm());
      return membersList;
    }
  }

  @Override
  public void setMembers(RealmList<RealmContact> value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      // A field excluded by the context is left untouched during construction.
      if (proxyState.getExcludeFields$realm().contains("members")) {
        return;
      }
      // During construction an unmanaged list is rebuilt so each non-null unmanaged contact is
      // first copied into this Realm with copyToRealm; null or already managed items are kept as
      // they are.
      if (value != null && !value.isManaged()) {
        final Realm realm = (Realm) proxyState.getRealm$realm();
        final RealmList<RealmContact> original = value;
        value = new RealmList<RealmContact>();
        for (RealmContact item: original) {
          if (item == null || RealmObject.isManaged(item)) {
            value.add(item);
          } else {
            value.add(realm.copyToRealm(item));
          }
        }
      }
    }

    proxyState.getRealm$realm().checkIfValid();
    OsList osList = proxyState.getRow$realm().getModelList(columnInfo.membersIndex);
    // Overwrite the rows in place when the sizes match, otherwise rebuild the list.
    if (value != null && value.size() == osList.size()) {
      // For example, 3 stored links and 3 new contacts give three setRow calls at indices 0 to 2;
      // 2 new contacts instead fall to the else branch, which clears and appends twice.
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        RealmContact linkedObject = value.get(i);
        // Each contact is checked before its row index is read; the cast requires it to be a
        // managed proxy.
        proxyState.checkValidObject(linkedObject);
        osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    } else {
      osList.removeAll();
      // A null value leaves the stored list empty after removeAll.
      if (value == null) {
        return;
      }
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        RealmContact linkedObject = value.get(i);
        proxyState.checkValidObject(linkedObject);
        osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    }
  }

  @Override
  public boolean isSynced() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getBoolean(columnInfo.syncedIndex);
  }

  @Override
  public void setSynced(boolean value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      // Add missing value to an already existing row.
      row.getTable().setBoolean(columnInfo.syncedIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    proxyState.getRow$realm().setBoolean(columnInfo.syncedIndex, value);
  }

  @Override
  public boolean isChannelCodeGroup() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getBoolean(columnInfo.isChannelCodeGroupIndex);
  }

  @Override
  public void setChannelCodeGroup(boolean value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      // Add missing value to an already existing row.
      row.getTable().setBoolean(columnInfo.isChannelCodeGroupIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    proxyState.getRow$realm().setBoolean(columnInfo.isChannelCodeGroupIndex, value);
  }

  @Override
  public boolean isPttTarget() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getBoolean(columnInfo.pttTargetIndex);
  }

  @Override
  public void setPttTarget(boolean value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      // Add missing value to an already existing row.
      row.getTable().setBoolean(columnInfo.pttTargetIndex, row.getIndex(), value, true);
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    proxyState.getRow$realm().setBoolean(columnInfo.pttTargetIndex, value);
  }

  @Override
  public int hashCode() {
    // Combines Realm path, table name and row index with the 17/31 scheme; with both names null
    // and row 5, 31 times 527 gives 16337, then 31 times 16337 plus 5 gives 506452.
    String realmName = proxyState.getRealm$realm().getPath();
    String tableName = proxyState.getRow$realm().getTable().getName();
    long rowIndex = proxyState.getRow$realm().getIndex();
    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folding the high 32 bits into the low ones keeps row indices above the int range from
    // reducing to their low bits alone.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // Six persisted properties and no computed ones; groupId is the primary key, and name and the
    // booleans are required.
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmGroup", 6, 0);
    builder.addPersistedProperty("groupId", RealmFieldType.INTEGER, true, true, true);
    builder.addPersistedProperty("name", RealmFieldType.STRING, false, false, true);
    // members is a list of links into the RealmContact table.
    builder.addPersistedLinkProperty("members", RealmFieldType.LIST, "RealmContact");
    builder.addPersistedProperty("synced", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("pttTarget", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("isChannelCodeGroup", RealmFieldType.BOOLEAN, false, false, true);
    return builder.build();
  }

  public static RealmGroupColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new RealmGroupColumnInfo(schemaInfo);
  }

  public static RealmGroup copyOrUpdate(Realm realm, RealmGroupColumnInfo columnInfo, RealmGroup object, boolean update,
      Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    // An object already managed elsewhere on another thread is rejected, and one from a Realm with
    // the same path is returned unchanged.
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      if (proxy.realmGet$proxyState().getRealm$realm() != null) {
        final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
        if (otherRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The cache maps source objects to managed copies, so an object met twice within one copy is
    // written once.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (RealmGroup) cachedRealmObject;
    }

    boolean canUpdate;
    RealmGroupProxy existingObject;
    if (update) {
      Table table = realm.getTable(RealmGroup.class);
      long pkColumnIndex = columnInfo.groupIdIndex;
      long pkValue = object.getGroupId();
      // Looks up the row by primary key; -1 means no row has this groupId, which turns the call
      // into an insert.
      long rowIndex = Table.nativeFindFirstInt(table.getNativePtr(), pkColumnIndex, pkValue);
      if (rowIndex != -1) {
        try {
          UncheckedRow row = table.getUncheckedRow(rowIndex);
          // The context lets the new proxy bind to the found row during its constructor.
          objectContext.set(realm, row, columnInfo, false, Collections.<String>emptyList());
          existingObject = new RealmGroupProxy();
          cache.put(object, existingObject);
        } finally {
          // Clearing in finally keeps the thread-local context from leaking into later proxy
          // construction even if construction throws.
          objectContext.clear();
        }
        // canUpdate is true only when update was requested and a matching row exists.
        canUpdate = update;
      } else {
        canUpdate = false;
        existingObject = null;
      }
    } else {
      canUpdate = update;
      existingObject = null;
    }

    RealmGroup result = existingObject;
    if (canUpdate) {
      // Overwrite the existing row with the values of the given object.
      Table table = realm.getTable(RealmGroup.class);
      OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
      builder.addInteger(columnInfo.groupIdIndex, object.getGroupId());
      builder.addString(columnInfo.nameIndex, object.getName());
      // Members are replaced wholesale; a null source list stores an empty list.
      RealmList<RealmContact> sourceMembers = object.getMembers();
      if (sourceMembers != null) {
        RealmList<RealmContact> managedMembers = new RealmList<RealmContact>();
        for (int i = 0; i < sourceMembers.size(); i++) {
          RealmContact membersItem = sourceMembers.get(i);
          RealmContact cachedMember = (RealmContact) cache.get(membersItem);
          if (cachedMember != null) {
            managedMembers.add(cachedMember);
          } else {
            // Members not yet in the cache are copied with update forced to true, so existing
            // contacts with the same key are overwritten.
            managedMembers.add(RealmContactProxy.copyOrUpdate(realm,
                (RealmContactProxy.RealmContactColumnInfo) realm.getSchema().getColumnInfo(RealmContact.class),
                membersItem, true, cache, flags));
          }
        }
        builder.addObjectList(columnInfo.membersIndex, managedMembers);
      } else {
        builder.addObjectList(columnInfo.membersIndex, new RealmList<RealmContact>());
      }
      builder.addBoolean(columnInfo.syncedIndex, object.isSynced());
      builder.addBoolean(columnInfo.pttTargetIndex, object.isPttTarget());
      builder.addBoolean(columnInfo.isChannelCodeGroupIndex, object.isChannelCodeGroup());
      // Writes every column added above into the existing row found by primary key.
      builder.updateExistingObject();
    } else {
      RealmObjectProxy cachedCopy = cache.get(object);
      if (cachedCopy != null) {
        result = (RealmGroup) cachedCopy;
      } else {
        // Create a new row and copy the members after the proxy is cached.
        Table table = realm.getTable(RealmGroup.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addInteger(columnInfo.groupIdIndex, object.getGroupId());
        builder.addString(columnInfo.nameIndex, object.getName());
        builder.addBoolean(columnInfo.syncedIndex, object.isSynced());
        builder.addBoolean(columnInfo.pttTargetIndex, object.isPttTarget());
        builder.addBoolean(columnInfo.isChannelCodeGroupIndex, object.isChannelCodeGroup());
        // Scalars are written first to create the row; members come later because the list is
        // filled through the proxy of the new row.
        UncheckedRow row = builder.createNewObject();
        final BaseRealm.RealmObjectContext newObjectContext = BaseRealm.objectContext.get();
        ColumnInfo newColumnInfo = realm.getSchema().getColumnInfo(RealmGroup.class);
        newObjectContext.set(realm, row, newColumnInfo, false, Collections.<String>emptyList());
        RealmGroupProxy newProxy = new RealmGroupProxy();
        result = newProxy;
        newObjectContext.clear();
        // Caching before the member copy means any lookup of this group during that copy resolves
        // to newProxy instead of creating another row.
        cache.put(object, newProxy);
        RealmList<RealmContact> sourceMembers = object.getMembers();
        if (sourceMembers != null) {
          RealmList<RealmContact> managedMembers = newProxy.getMembers();
          // The freshly created list is emptied before members are appended in source order.
          managedMembers.clear();
          for (int i = 0; i < sourceMembers.size(); i++) {
            RealmContact membersItem = sourceMembers.get(i);
            RealmContact cachedMember = (RealmContact) cache.get(membersItem);
            if (cachedMember != null) {
              managedMembers.add(cachedMember);
            } else {
              // Unlike the update branch, the caller's update flag is passed through for contacts.
              managedMembers.add(RealmContactProxy.copyOrUpdate(realm,
                  (RealmContactProxy.RealmContactColumnInfo) realm.getSchema().getColumnInfo(RealmContact.class),
                  membersItem, update, cache, flags));
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Holds the column index of every RealmGroup field, resolved by name against the live schema, so
   * proxies never hard-code positions.
   */
  public static final class RealmGroupColumnInfo extends ColumnInfo {
    public long groupIdIndex;
    public long nameIndex;
    public long membersIndex;
    public long syncedIndex;
    public long isChannelCodeGroupIndex;
    public long pttTargetIndex;
    public long maxColumnIndexValue;

    public RealmGroupColumnInfo(OsSchemaInfo schemaInfo) {
      // 6 matches the number of columns registered below.
      super(6, true);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RealmGroup");
      this.groupIdIndex = addColumnDetails("groupId", "groupId", objectSchemaInfo);
      this.nameIndex = addColumnDetails("name", "name", objectSchemaInfo);
      this.membersIndex = addColumnDetails("members", "members", objectSchemaInfo);
      this.syncedIndex = addColumnDetails("synced", "synced", objectSchemaInfo);
      this.pttTargetIndex = addColumnDetails("pttTarget", "pttTarget", objectSchemaInfo);
      this.isChannelCodeGroupIndex = addColumnDetails("isChannelCodeGroup", "isChannelCodeGroup", objectSchemaInfo);
      // maxColumnIndexValue sizes the OsObjectBuilder used in copyOrUpdate.
      this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
    }

    @Override
    public final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final RealmGroupColumnInfo src = (RealmGroupColumnInfo) rawSrc;
      final RealmGroupColumnInfo dst = (RealmGroupColumnInfo) rawDst;
      dst.groupIdIndex = src.groupIdIndex;
      dst.nameIndex = src.nameIndex;
      dst.membersIndex = src.membersIndex;
      dst.syncedIndex = src.syncedIndex;
      dst.isChannelCodeGroupIndex = src.isChannelCodeGroupIndex;
      dst.pttTargetIndex = src.pttTargetIndex;
      dst.maxColumnIndexValue = src.maxColumnIndexValue;
    }
  }
}
