package app.collections.diff;

import com.pridanex.directmode.presentation.chat.conversation.MessageItem;

import io.reactivex.Observable;

import kotlin.Pair;
import kotlin.reflect.KClass;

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
   * The filter varargs limit which message types are added; addGroups controls creating groups for
   * messages.
   */
  public void addMessagesWithFilters(List<? extends Message2> messages, boolean addGroups, KClass<?>... filter);

  public Group2 getGroup(int group);

  public void addGroups(List<? extends Group2> groups);

  public void addGroup(Group2 group);

  /**
   * replaceAll selects replacing the whole group rather than merging the update.
   */
  public void updateGroup(Group2 groupUpdate, boolean replaceAll);

  public void removeGroups(List<? extends Group2> groups);

  public void setContacts(List<? extends Contact2> contacts);

  public void addContact(Contact2 contact);

  /**
   * replaceAll selects replacing the whole contact rather than merging the update.
   */
  public void updateContact(Contact2 contactUpdate, boolean replaceAll);

  public void removeContacts(List<? extends Contact2> contacts);

  public Observable<CollectionChangeSet<Group2>> observeGroupList();

  public Observable<CollectionChangeSet<Contact2>> observeContactList();

  public List<Group2> getGroups();

  public List<Contact2> getAllContacts();

  public Contact2 getContact(final int index);

  public Pair<Contact2, Group2> getContactGroupPair();

  public void setContactAt(int index, Contact2 contact);

  public void updateSettings(final CloudSettings settings);

  public void addMessages(List<? extends Message2> messages, boolean addGroups);

  public CloudSettings getCurrentEvent();

  public List<DmCsmAssignment> getAssignments();

  public void setAssignments(final List<DmCsmAssignment> assignments);

  public void removeAssignments(final List<DmCsmAssignment> assignments);

  /**
   * Range bounds are passed through; observeGroups takes the same start and end.
   */
  public List<Group2> getGroupsInRange(final int start, final int end);

  /**
   * excludeEmergency drops emergency contacts from the emitted set.
   */
  public Observable<CollectionChangeSet<Contact2>> observeContacts(
      final boolean excludeEmergency);

  public List<Contact2> getFilteredContacts(
      final boolean excludeEmergency);

  public Observable<CollectionChangeSet<Group2>> observeGroups(
      final int start,
      final int end);

  /**
   * A snapshot, unlike getAssignments, for iteration independent of later changes.
   */
  public List<DmCsmAssignment> getAssignmentsSnapshot();

  public void clear();

  public void refresh();

  /**
   * clear selects starting from an empty message list.
   */
  public Observable<CollectionChangeSet<Message2>> observeGroupMessages(
      final Group2 grp,
      final boolean clear);

  public Observable<CollectionChangeSet<Message2>> observeContactMessages(
      final Contact2 contact,
      final boolean clear);

  public Observable<Group2> observeGroup(final int selection);

  public Observable<Contact2> observeContact(final int selection);

  public Observable<CloudSettings> observeEvents();

  public List<Message2> getMessagesForContact(final Contact2 contact);

  public Observable<UserAccount> observeAlerts();

  public void addAlert(final UserAccount alert);

  public UserAccount getCurrentAlert();

  public void dispose();

  public void sendMessage(final Message2 msg, boolean addGroups, KClass<?>... filter);

  public Observable<CollectionChangeSet<Region>> observeMessageSummaries();

  public void removeMessageSummaries(final List<? extends Region> messages);

  public List<Region> getMessageSummaries();

  public Observable<ContactMessageHistorySummary> observeStatus();

  public void addMessage(final MessageItem msgItem);

  /**
   * The pair gives the range of history to fetch for the group type.
   */
  public Observable<GroupMessageHistorySummary> fetchMessages(final GroupType type,
      final Pair<Integer,Integer> range);
}
