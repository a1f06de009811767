// Stand-in for the app's production Parse cloud code of chat, notifications, follows and profiles: every function computes its answer from the database.
//
// Function names = the app's R.string resource values. Callers, params and result shapes
// (integers stay integers, objects are maps, Parse objects are Parse objects):
//
// Data: a conversation is a MessageGroupInfo row {groupName ("" for one-to-one), groupThumbnail
// (File), type (1 one-to-one, 2 group), memberCount, creator}; each member has a
// MessageGroupMembers row {groupInfo, member, toUser (one-to-one: the other user), state,
// lastReadDate}. Member states: 0 invited, 1 normal, 2 muted, 3 blocked, 5 blocked and muted;
// leaving deletes the row (4, left, is read as not a member but never written here). Messages
// rows {groupInfo, fromUser, toUser?, type, message?, image?, restaurant?} are written by the app
// itself (type 1 text, 2 shop, 4 image; 3/5/6 official).
//
//   parse_get_user_chat_list                ui/chat/UserGroupChatListActivity.getUserChatList
//       {isEn?} -> {groupInfos: [{groupInfoId, groupName, lastMessage, type, lastMessageDate?,
//       toUserId?, groupThumbnail?, memberCount, isRead, state}]}: the caller's conversations
//       (not left), newest message first. One-to-one rows carry the other user's name and
//       picture; lastMessage is the newest message's text (a photo / shop word for those);
//       isRead = no message from someone else after the caller's lastReadDate.
//   parse_send_message_group_user_state_change  UserGroupChatListActivity.popUpCheckJoinGroupChat
//       {gid, state: "normal"} -> {gid, state: 1}; an invited member joins (state 1).
//   swift_update_group_chat_last_read_date  ui/model/MenuUtils.updateGroupChatLastReadDate
//       {groupInfoId} -> {groupInfoId, lastReadDate}; the caller has read the conversation now.
//   get_user_state_for_create_event_and_group_chat  ui/chat/AddGroupChatActivity.onCreate
//       {} -> Boolean: may the caller broadcast to followers (a target user, _User.targetUser).
//   create_message_group                    ui/chat/AddGroupChatActivity
//       {userList: [ids][, groupName, groupThumbnail: File]} -> {groupInfoId, state}. One id:
//       the one-to-one conversation with that user (made once, reused). More: a new group named
//       groupName (default: the members' names) where the caller is a member (1) and the others
//       are invited (0).
//   ParseCloud_modifyMessageGroupWithGidGroupNameGroupThumbnail  UserGroupChatActivity.modifyGroupChatObject
//       {groupId, groupName?, groupThumbnail?} -> {groupInfoId, groupName, groupThumbnail?}; members only.
//   invite_message_group_member             ui/chat/InviteMemberActivity (the id 0x7f130100)
//       {gid, userList} -> {gid, invited: count, memberCount}; users not yet in the group are invited (0).
//   ParseCloud_removeMessageGroupMember     UserGroupChatActivity.handleLeaveGroup / members
//       {gid, userList} -> {gid, memberCount}; those members leave (their rows are deleted).
//       Anyone may leave; only the group's creator removes others.
//   ParseCloud_updateMessageGroupOtherMemberState  UserGroupChatActivity (mute, block)
//       {gid, state: mute|unmute|block|unblock} -> {gid, state: int}; the caller's own state.
//   parse_follow_broadcast                  ui/chat/FollowerBroadcastActivity
//       {message, followerCount[, imageFile: File]} -> {sent: int}; target users only: a text
//       (type 1) and optional image (type 4) message into the one-to-one conversation with each
//       follower (made when missing).
//   parse_function_get_popular_list         ui/chat/GroupChatShareShopActivity
//       {latitude, longitude, searchString, withoutLocation, needFilterNoShopPhoto, needSelectKey}
//       -> [Restaurant objects, shopPhoto included]: name contains searchString; nearest first
//       unless withoutLocation, else most photos first; with needFilterNoShopPhoto only shops
//       with a photo; at most 50.
//   parse_cloud_get_notifications           ui/notification/NotificationUserFragment
//       {deviceType} -> {notification: [Notifications (toUser = caller, fromUser and photo
//       included) and UserScores rows of the caller, newest first, at most 100], announce?: the
//       newest OfficialAnnouncement row}.
//   update_notification                     ui/notification/NotificationUserRecyclerAdapter
//       {unReadNotifications: [{className, objectId}]} -> {updated: int}; the caller's rows get read = true.
//   function_search_user                    ui/addfriend/AddFriendUserFragment
//       {searchString} -> [_User]: displayName contains the text (case-insensitive), not the
//       caller, most photos first, at most 50.
//   param_retunValue                        ui/addfriend/AddFriendUserRecyclerAdapter
//       {} -> String: the text shown for a user without photos (a random RecommendFollowMessage
//       row, else a fixed line).
//   cloud_readMessage, parse_cloud_code_update_unread_status  old one-to-one chat
//       {messageId} -> {messageId, unread: false}; the caller's received message is read.
//   updateUserFollowStatus                  ui/friend/FriendAccountTestActivity (a literal name)
//       {toUserID, followStatus} -> as cloud_function_update_follow (start.js), which it runs.
// The app's follow strings of these screens (cloud_function_update_user_follow_status,
// cloud_updateUserFollowStatus, create_user_follow, update_follow_status) name start.js's
// cloud_function_update_follow.
'use strict';

/* global Parse */

const { M, fail, requireUser, str, int, number } = require('./lib/util');

const STATE = Object.freeze({ INVITED: 0, NORMAL: 1, MUTED: 2, BLOCKED: 3, LEFT: 4, BLOCKED_MUTED: 5 });
const TYPE_ONE_TO_ONE = 1;
const TYPE_GROUP = 2;
const NOTIFICATION_MAX = 100;
const SEARCH_MAX = 50;

function userList(value) {
  if (!Array.isArray(value) || value.some(id => typeof id !== 'string' || !id)) {
    throw fail('Parameter "userList" must be a list of user ids.');
  }
  return [...new Set(value)];
}

async function groupOf(gid) {
  return new Parse.Query('MessageGroupInfo').get(str(gid, 'gid', { required: true }), M); // 101 when unknown
}

async function membership(group, userId) {
  return new Parse.Query('MessageGroupMembers')
    .equalTo('groupInfo', group)
    .equalTo('member', Parse.User.createWithoutData(userId))
    .first(M);
}

// The caller's own membership row of a group; members (any state but left) only.
async function myMembership(group, user) {
  const row = await membership(group, user.id);
  if (!row || row.get('state') === STATE.LEFT) throw fail('You are not a member of this chat.', Parse.Error.OPERATION_FORBIDDEN);
  return row;
}

function groupACL() {
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  return acl;
}

function memberRow(group, userId, state, toUserId) {
  const row = new Parse.Object('MessageGroupMembers');
  row.set('groupInfo', group);
  row.set('member', Parse.User.createWithoutData(userId));
  row.set('state', state);
  if (toUserId) row.set('toUser', Parse.User.createWithoutData(toUserId));
  row.setACL(groupACL());
  return row;
}

async function countMembers(group) {
  return new Parse.Query('MessageGroupMembers')
    .equalTo('groupInfo', group)
    .containedIn('state', [STATE.NORMAL, STATE.MUTED, STATE.BLOCKED, STATE.BLOCKED_MUTED])
    .count(M);
}

async function refreshMemberCount(group) {
  const memberCount = await countMembers(group);
  group.set('memberCount', memberCount);
  await group.save(null, M);
  return memberCount;
}

// The one-to-one conversation of two users, made (with both memberships) when missing.
async function oneToOne(meId, otherId) {
  const mine = await new Parse.Query('MessageGroupMembers')
    .equalTo('member', Parse.User.createWithoutData(meId))
    .equalTo('toUser', Parse.User.createWithoutData(otherId))
    .include('groupInfo')
    .first(M);
  if (mine && mine.get('groupInfo')) {
    if (mine.get('state') === STATE.LEFT || mine.get('state') === STATE.INVITED) {
      mine.set('state', STATE.NORMAL);
      await mine.save(null, M);
    }
    return { group: mine.get('groupInfo'), mine };
  }
  await new Parse.Query(Parse.User).get(otherId, M); // 101 when unknown
  const group = new Parse.Object('MessageGroupInfo');
  group.set('groupName', '');
  group.set('type', TYPE_ONE_TO_ONE);
  group.set('memberCount', 2);
  group.set('creator', Parse.User.createWithoutData(meId));
  group.setACL(groupACL());
  await group.save(null, M);
  const rows = [memberRow(group, meId, STATE.NORMAL, otherId), memberRow(group, otherId, STATE.NORMAL, meId)];
  await Parse.Object.saveAll(rows, M);
  return { group, mine: rows[0] };
}

// A one-to-one conversation shows the other member (the membership row's toUser, included): name and picture.
function showOtherMember(info, row) {
  const other = row.get('toUser');
  if (info.type !== TYPE_ONE_TO_ONE || !other) return;
  info.toUserId = other.id;
  info.groupName = other.get('displayName') || '';
  if (other.get('profilePictureMedium')) info.groupThumbnail = other.get('profilePictureMedium');
}

function describeMessage(message, isEn) {
  if (!message) return '';
  switch (message.get('type')) {
    case 2: {
      const shop = message.get('restaurant');
      const name = shop && shop.get('name') ? shop.get('name') : '';
      return (isEn ? 'Shared a shop ' : '分享了餐廳 ') + name;
    }
    case 4:
      return isEn ? 'Sent a photo' : '傳送了一張照片';
    case 7:
    case 8:
      return isEn ? 'Sent a voucher' : '傳送了一張優惠券';
    default:
      return message.get('message') || (message.get('image') ? (isEn ? 'Sent a photo' : '傳送了一張照片') : '');
  }
}

Parse.Cloud.define('parse_get_user_chat_list', async req => {
  const user = requireUser(req);
  const isEn = req.params.isEn === true;
  const rows = await new Parse.Query('MessageGroupMembers')
    .equalTo('member', Parse.User.createWithoutData(user.id))
    .notEqualTo('state', STATE.LEFT)
    .include('groupInfo')
    .include('toUser')
    .limit(1000)
    .find(M);

  const groupInfos = [];
  for (const row of rows) {
    const group = row.get('groupInfo');
    if (!group) continue;
    const type = group.get('type') === TYPE_ONE_TO_ONE ? TYPE_ONE_TO_ONE : TYPE_GROUP;
    const last = await new Parse.Query('Messages')
      .equalTo('groupInfo', group)
      .include('restaurant')
      .descending('createdAt')
      .first(M);
    const lastRead = row.get('lastReadDate');
    const unreadQuery = new Parse.Query('Messages')
      .equalTo('groupInfo', group)
      .notEqualTo('fromUser', Parse.User.createWithoutData(user.id));
    if (lastRead) unreadQuery.greaterThan('createdAt', lastRead);
    const unread = await unreadQuery.count(M);

    const info = {
      groupInfoId: group.id,
      groupName: group.get('groupName') || '',
      lastMessage: describeMessage(last, isEn),
      type,
      memberCount: int(group.get('memberCount')),
      isRead: unread === 0,
      state: int(row.get('state')),
    };
    if (last) info.lastMessageDate = last.createdAt;
    if (group.get('groupThumbnail')) info.groupThumbnail = group.get('groupThumbnail');
    showOtherMember(info, row);
    groupInfos.push(info);
  }
  // Newest conversation first; those without messages by their creation.
  const when = info => (info.lastMessageDate ? info.lastMessageDate.getTime() : 0);
  groupInfos.sort((a, b) => when(b) - when(a));
  return { groupInfos };
});

Parse.Cloud.define('parse_send_message_group_user_state_change', async req => {
  const user = requireUser(req);
  const group = await groupOf(req.params.gid);
  const state = str(req.params.state, 'state', { required: true });
  if (state !== 'normal') throw fail('Parameter "state" must be "normal".');
  const row = await membership(group, user.id);
  if (!row || row.get('state') === STATE.LEFT) throw fail('You were not invited to this chat.', Parse.Error.OPERATION_FORBIDDEN);
  if (row.get('state') === STATE.INVITED) {
    row.set('state', STATE.NORMAL);
    row.set('lastReadDate', new Date());
    await row.save(null, M);
    await refreshMemberCount(group);
  }
  return { gid: group.id, state: int(row.get('state')) };
});

Parse.Cloud.define('swift_update_group_chat_last_read_date', async req => {
  const user = requireUser(req);
  const group = await new Parse.Query('MessageGroupInfo').get(str(req.params.groupInfoId, 'groupInfoId', { required: true }), M);
  const row = await myMembership(group, user);
  const now = new Date();
  row.set('lastReadDate', now);
  await row.save(null, M);
  return { groupInfoId: group.id, lastReadDate: now };
});

async function isTargetUser(user) {
  const me = await new Parse.Query(Parse.User).get(user.id, M);
  return me.get('targetUser') === true;
}

Parse.Cloud.define('get_user_state_for_create_event_and_group_chat', async req => {
  const user = requireUser(req);
  return isTargetUser(user);
});

Parse.Cloud.define('create_message_group', async req => {
  const user = requireUser(req);
  const others = userList(req.params.userList).filter(id => id !== user.id);
  if (others.length === 0) throw fail('Pick at least one other user.');

  if (others.length === 1) {
    const { group, mine } = await oneToOne(user.id, others[0]);
    return { groupInfoId: group.id, state: int(mine.get('state')) };
  }

  const users = await new Parse.Query(Parse.User).containedIn('objectId', others).limit(others.length).find(M);
  if (users.length !== others.length) throw fail('Some of the users do not exist.', Parse.Error.OBJECT_NOT_FOUND);
  let groupName = typeof req.params.groupName === 'string' ? req.params.groupName.trim() : '';
  if (!groupName) {
    const me = await new Parse.Query(Parse.User).get(user.id, M);
    groupName = [me, ...users].map(u => u.get('displayName') || '').filter(Boolean).join(', ');
  }
  const group = new Parse.Object('MessageGroupInfo');
  group.set('groupName', groupName);
  group.set('type', TYPE_GROUP);
  group.set('creator', Parse.User.createWithoutData(user.id));
  group.set('memberCount', 1);
  if (req.params.groupThumbnail) group.set('groupThumbnail', req.params.groupThumbnail);
  group.setACL(groupACL());
  await group.save(null, M);
  const mine = memberRow(group, user.id, STATE.NORMAL);
  mine.set('lastReadDate', new Date());
  await Parse.Object.saveAll([mine, ...others.map(id => memberRow(group, id, STATE.INVITED))], M);
  return { groupInfoId: group.id, state: STATE.NORMAL };
});

Parse.Cloud.define('ParseCloud_modifyMessageGroupWithGidGroupNameGroupThumbnail', async req => {
  const user = requireUser(req);
  const group = await new Parse.Query('MessageGroupInfo').get(str(req.params.groupId, 'groupId', { required: true }), M);
  await myMembership(group, user);
  if (group.get('type') === TYPE_ONE_TO_ONE) throw fail('A one-to-one chat has no name or picture.');
  const name = typeof req.params.groupName === 'string' ? req.params.groupName.trim() : '';
  if (name) group.set('groupName', name);
  if (req.params.groupThumbnail) group.set('groupThumbnail', req.params.groupThumbnail);
  await group.save(null, M);
  const result = { groupInfoId: group.id, groupName: group.get('groupName') };
  if (group.get('groupThumbnail')) result.groupThumbnail = group.get('groupThumbnail');
  return result;
});

Parse.Cloud.define('invite_message_group_member', async req => {
  const user = requireUser(req);
  const group = await groupOf(req.params.gid);
  await myMembership(group, user);
  if (group.get('type') === TYPE_ONE_TO_ONE) throw fail('Members cannot be added to a one-to-one chat.');
  const ids = userList(req.params.userList).filter(id => id !== user.id);
  const found = await new Parse.Query(Parse.User).containedIn('objectId', ids).limit(ids.length || 1).find(M);
  if (found.length !== ids.length) throw fail('Some of the users do not exist.', Parse.Error.OBJECT_NOT_FOUND);
  const changed = [];
  for (const id of ids) {
    const row = await membership(group, id);
    if (!row) changed.push(memberRow(group, id, STATE.INVITED));
    else if (row.get('state') === STATE.LEFT) {
      row.set('state', STATE.INVITED);
      changed.push(row);
    }
  }
  await Parse.Object.saveAll(changed, M);
  return { gid: group.id, invited: changed.length, memberCount: await refreshMemberCount(group) };
});

Parse.Cloud.define('ParseCloud_removeMessageGroupMember', async req => {
  const user = requireUser(req);
  const group = await groupOf(req.params.gid);
  await myMembership(group, user);
  const ids = userList(req.params.userList);
  // Anyone may leave; only the group's creator removes others.
  const creator = group.get('creator');
  if (ids.some(id => id !== user.id) && !(creator && creator.id === user.id)) {
    throw fail('Only the creator of the group removes other members.', Parse.Error.OPERATION_FORBIDDEN);
  }
  const gone = [];
  for (const id of ids) {
    const row = await membership(group, id);
    if (row) gone.push(row);
  }
  // The rows go, so the member lists (GroupMemberActivity, InviteMemberActivity) no longer show them.
  await Parse.Object.destroyAll(gone, M);
  return { gid: group.id, memberCount: await refreshMemberCount(group) };
});

Parse.Cloud.define('ParseCloud_updateMessageGroupOtherMemberState', async req => {
  const user = requireUser(req);
  const group = await groupOf(req.params.gid);
  const row = await myMembership(group, user);
  const action = str(req.params.state, 'state', { required: true });
  const now = int(row.get('state'));
  let muted = now === STATE.MUTED || now === STATE.BLOCKED_MUTED;
  let blocked = now === STATE.BLOCKED || now === STATE.BLOCKED_MUTED;
  switch (action) {
    case 'mute': muted = true; break;
    case 'unmute': muted = false; break;
    case 'block': blocked = true; break;
    case 'unblock': blocked = false; break;
    default: throw fail('Parameter "state" must be mute, unmute, block or unblock.');
  }
  const state = blocked ? (muted ? STATE.BLOCKED_MUTED : STATE.BLOCKED) : (muted ? STATE.MUTED : STATE.NORMAL);
  row.set('state', state);
  await row.save(null, M);
  return { gid: group.id, state };
});

Parse.Cloud.define('parse_follow_broadcast', async req => {
  const user = requireUser(req);
  const message = str(req.params.message, 'message', { required: true });
  if (!(await isTargetUser(user))) throw fail('Only target users broadcast to their followers.', Parse.Error.OPERATION_FORBIDDEN);
  const me = Parse.User.createWithoutData(user.id);
  const followers = await me.relation('follower').query().notEqualTo('objectId', user.id).limit(10000).find(M);
  const image = req.params.imageFile || null;
  const rows = [];
  for (const follower of followers) {
    const { group } = await oneToOne(user.id, follower.id);
    const text = new Parse.Object('Messages');
    text.set('groupInfo', group);
    text.set('fromUser', me);
    text.set('toUser', follower);
    text.set('type', 1);
    text.set('message', message);
    rows.push(text);
    if (image) {
      const photo = new Parse.Object('Messages');
      photo.set('groupInfo', group);
      photo.set('fromUser', me);
      photo.set('toUser', follower);
      photo.set('type', 4);
      photo.set('image', image);
      rows.push(photo);
    }
  }
  for (const row of rows) {
    const acl = new Parse.ACL();
    acl.setPublicReadAccess(true);
    acl.setWriteAccess(user.id, true);
    row.setACL(acl);
  }
  // One by one, so that each follower's messages keep their order.
  for (const row of rows) await row.save(null, M);
  return { sent: followers.length };
});

Parse.Cloud.define('parse_function_get_popular_list', async req => {
  requireUser(req);
  const search = typeof req.params.searchString === 'string' ? req.params.searchString.trim() : '';
  const query = new Parse.Query('Restaurant');
  if (search) query.matches('name', search.replace(/[.*+?^${}()|[\]\\]/g, '\\$&'), 'i');
  if (req.params.needFilterNoShopPhoto === true) query.exists('shopPhoto');
  const lat = number(req.params.latitude);
  const lng = number(req.params.longitude);
  if (req.params.withoutLocation !== true && Number.isFinite(lat) && Number.isFinite(lng)) {
    query.near('location', new Parse.GeoPoint(lat, lng));
  } else {
    query.descending('photoCount');
  }
  query.notEqualTo('permanentlyClosed', true);
  query.include('shopPhoto');
  query.limit(SEARCH_MAX);
  return query.find(M);
});

Parse.Cloud.define('parse_cloud_get_notifications', async req => {
  const user = requireUser(req);
  const me = Parse.User.createWithoutData(user.id);
  const notes = await new Parse.Query('Notifications')
    .equalTo('toUser', me)
    .include('fromUser')
    .include('photo')
    .descending('createdAt')
    .limit(NOTIFICATION_MAX)
    .find(M);
  const scores = await new Parse.Query('UserScores')
    .equalTo('user', me)
    .include('UserScoresDetail')
    .descending('createdAt')
    .limit(NOTIFICATION_MAX)
    .find(M);
  const notification = [...notes, ...scores]
    .sort((a, b) => b.createdAt - a.createdAt)
    .slice(0, NOTIFICATION_MAX);
  const result = { notification };
  const announce = await new Parse.Query('OfficialAnnouncement').descending('createdAt').first(M);
  if (announce) result.announce = announce;
  return result;
});

Parse.Cloud.define('update_notification', async req => {
  const user = requireUser(req);
  const list = req.params.unReadNotifications;
  if (!Array.isArray(list)) throw fail('Parameter "unReadNotifications" must be a list.');
  const owner = { Notifications: 'toUser', UserScores: 'user' };
  const changed = [];
  for (const item of list) {
    const key = item && owner[item.className];
    if (!key || typeof item.objectId !== 'string') continue;
    const row = await new Parse.Query(item.className).equalTo('objectId', item.objectId).first(M);
    if (row && row.get(key) && row.get(key).id === user.id && row.get('read') !== true) {
      row.set('read', true);
      changed.push(row);
    }
  }
  await Parse.Object.saveAll(changed, M);
  return { updated: changed.length };
});

Parse.Cloud.define('function_search_user', async req => {
  const user = requireUser(req);
  const search = str(req.params.searchString, 'searchString').trim();
  if (!search) return [];
  return new Parse.Query(Parse.User)
    .matches('displayName', search.replace(/[.*+?^${}()|[\]\\]/g, '\\$&'), 'i')
    .notEqualTo('objectId', user.id)
    .descending('photoCount')
    .select('displayName', 'information', 'photoCount', 'profilePictureMedium', 'targetUser')
    .limit(SEARCH_MAX)
    .find(M);
});

Parse.Cloud.define('param_retunValue', async req => {
  requireUser(req);
  const count = await new Parse.Query('RecommendFollowMessage').count(M);
  if (count === 0) return '你的朋友正在進食中，提醒他發張照片給你!';
  const row = await new Parse.Query('RecommendFollowMessage').skip(Math.floor(Math.random() * count)).first(M);
  return (row && row.get('message')) || '你的朋友正在進食中，提醒他發張照片給你!';
});

async function readMessage(req) {
  const user = requireUser(req);
  const message = await new Parse.Query('Messages').get(str(req.params.messageId, 'messageId', { required: true }), M);
  const to = message.get('toUser');
  if (!to || to.id !== user.id) throw fail('Only the receiver reads a message.', Parse.Error.OPERATION_FORBIDDEN);
  message.set('unread', false);
  await message.save(null, M);
  return { messageId: message.id, unread: false };
}

Parse.Cloud.define('cloud_readMessage', readMessage);
Parse.Cloud.define('parse_cloud_code_update_unread_status', readMessage);

Parse.Cloud.define('updateUserFollowStatus', async req => {
  const user = requireUser(req);
  return Parse.Cloud.run('cloud_function_update_follow', req.params, { sessionToken: user.getSessionToken() });
});

module.exports = { oneToOne, showOtherMember }; // server-values.js: a new user's conversation with the official account; voucher.js
