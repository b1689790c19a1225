package app.collections.diff;

import com.pridanex.directmode.presentation.chat.conversation.MessageItem;

import io.reactivex.Observable;

import kotlin.Pair;
import kotlin.reflect.KMutableProperty;

import java.util.List;

import n.a.a.i.c.account.UserAccount;
import n.a.a.i.c.contact.Contact2;
import chat.assignment.DmCsmAssignment;
import app.groups.Group2;
import app.groups.GroupType;
import app.messages.ContactMessageHistorySummary;
import app.messages.GroupMessageHistorySummary;
import app.messages.Message2;
import n.a.a.i.c.i.region.Region;
import n.a.a.i.c.settings.CloudSettings;

/**
 * Shared store of groups, contacts, messages, assignments, settings and alerts, with observable
 * change sets for each list.
 */
public interface ChatRepository {

  /**
   * Updates the stored messages of the same date; the listed properties keep their stored values.
   * saveAsync returns before the write commits.
   */
  public void saveMessages(List<Message2> messages, boolean saveAsync, KMutableProperty<?>... excludedProperties);

  public Group2 getGroup(int id);

  public void saveGroups(List<Group2> groups);

  public void setPttTargetGroup(Group2 group);

  /**
   * Deletes the messages sent to the group; async returns before the write commits.
   */
  public void deleteGroupMessages(Group2 group, boolean async);

  public void removeGroups(List<Group2> toDelete);

  public void addContacts(List<Contact2> contacts);

  public void setPttTargetContact(Contact2 contact);

  /**
   * Deletes the messages to and from the contact; async returns before the write commits.
   */
  public void deleteContactMessages(Contact2 contact, boolean async);

  public void removeContacts(List<Contact2> toDelete);

  public Observable<CollectionChangeSet<Group2>> observeGroups();

  public Observable<CollectionChangeSet<Contact2>> observeContactList();

  public List<Group2> getGroups();

  public List<Contact2> getEmergencyContacts();

  public Contact2 getContact(final int id);

  public Pair<Contact2, Group2> getContactGroupPair();

  public void addContactToGroup(int groupId, Contact2 contact);

  public void saveCloudSettings(final CloudSettings settings);

  public void saveMessages(List<Message2> messages, boolean saveAsync);

  public CloudSettings getCloudSettings();

  public List<DmCsmAssignment> getNormalCsmAssignments();

  public void saveNormalCsmAssignments(final List<DmCsmAssignment> assignments);

  public void saveChannelCodeAssignments(final List<DmCsmAssignment> assignments);

  /**
   * The channel/code groups of a channel and code; observeGroupsInRange takes the same pair.
   */
  public List<Group2> getGroupsInRange(final int channel, final int code);

  public Observable<CollectionChangeSet<Contact2>> observeContacts(
      final boolean forSelection);

  public List<Contact2> getContacts(
      final boolean includeSelf);

  public Observable<CollectionChangeSet<Group2>> observeGroupsInRange(
      final int channel,
      final int code);

  public List<DmCsmAssignment> getChannelCodeAssignments();

  /** Clears the ptt target contact and group. */
  public void clearPttTarget();

  /** Clears the emergency contacts. */
  public void refreshAssignments();

  /**
   * isChatCurrentlyVisible sorts the newest message first.
   */
  public Observable<CollectionChangeSet<Message2>> observeGroupMessages(
      final Group2 group,
      final boolean isChatCurrentlyVisible);

  public Observable<CollectionChangeSet<Message2>> observeContactMessages(
      final Contact2 contact,
      final boolean isChatCurrentlyVisible);

  public Observable<Group2> observeGroup(final int id);

  public Observable<Contact2> observeContact(final int id);

  public Observable<CloudSettings> observeCloudSettings();

  public List<Message2> getMessagesForContact(final Contact2 contact);

  public Observable<UserAccount> observeAccount();

  public void saveAccount(final UserAccount account);

  public UserAccount getAccount();

  public void dispose();

  public void saveMessage(final Message2 message, boolean saveAsync, KMutableProperty<?>... excludedProperties);

  public Observable<CollectionChangeSet<Region>> observeRegions();

  public void saveRegions(final List<Region> regions);

  public List<Region> getRegions();

  public Observable<ContactMessageHistorySummary> observeContactMessageSummaries();

  /** Deletes the stored messages of the item's date from this account to its destination. */
  public void addMessage(final MessageItem item);

  /**
   * The pair (channel, code) limits channel/code mode to the groups in range; null takes all.
   */
  public Observable<GroupMessageHistorySummary> observeGroupsForMode(final GroupType forMode,
      final Pair<Integer,Integer> bounds);
}
