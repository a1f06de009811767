// Stand-in for the app's production Parse cloud code of my page, settings, phone verification by SMS, account deletion, missions, bonuts, leaderboards, badges, own-meal search: every function computes its answer from the database.
//
// Function names = the app's R.string resource names (or the literal the app calls). Callers,
// params and result shapes (integers stay integers, objects are maps, Parse objects are Parse
// objects):
//
//   getUserPageBadgeList                   ui/navigationdrawer/DrawerUserInfoFragment
//       {userId, showInSelf: bool} -> [Achieve objects] of that user's _User.certification
//       relation with showInSelf (or, for another viewer, showInOthers) true, by `order`.
//   co_thirdparty_get_group_unread         DrawerUserInfoFragment.queryNewMessageNum
//       {} -> Integer: the caller's chats (MessageGroupMembers not left) holding messages from
//       others newer than the membership's lastReadDate.
//   co_user_active_menu_challenge          DrawerUserInfoFragment (3+ meals)
//       {} -> the Achieve object "sharePersonalPage" while the caller has not earned it; an
//       error once earned.
//   parse_check_achievement_share_personal UserAchievementActivity.sharePersonalPage
//   cloud_check_share_personal_achievement MainPageActivity.sharePersonalPage
//       {} -> {awarded: bool, points}; gives the caller the "sharePersonalPage" badge once (into
//       _User.certification, a UserScores row {type: "badgeScore", badge, points}) and sets
//       _User.promoteShare.
//   sendPhoneNumberVerificationCode        ui/userinfo/PopUpSetBookingPhoneDialogFragment,
//                                          PopUpReSetBookingPhoneDialogFragment, SmsVerificationRepositoryImpl
//       {phoneNumber} -> {sent: true, phoneNumber}; stores the number as the caller's
//       UserPrivateData.unverifiedPhoneNumber (the row is created and pointed to by
//       _User.userPrivateData when missing) and "sends" a 6-digit code: the SMS stand-in writes
//       it to the class PhoneVerificationCode (no client access; master key reads it) and to
//       $MENU_BACKEND_STATE/sms/<phone digits>.json, where a run reads it back.
//   verifyPhoneNumber                      PopUpSetPhoneVerifyDialogFragment, SmsVerificationRepositoryImpl
//       {authCode} -> {verified: true, phoneNumber}; the newest code sent to the caller (valid
//       10 minutes) must match, else the error "驗證碼不符" (the text the app checks). On a match
//       UserPrivateData.phoneNumber = the unverified number, which is then removed, and
//       _User.phoneNumber / phoneNumberVerified = true (what the voucher screens check).
//   server_ios_and_android_create_user_save  ui/settings/SetAccountPasswordActivity
//       {} -> {email}; after a Facebook-only user gave a username (e-mail) and password: the
//       username becomes the account's e-mail when it has none.
//   cloud_function_clear_auth              ui/Setting/SetAccountPasswordActivity (old)
//       {} -> {cleared: bool}; removes the caller's Facebook authData.
//   deleteUser                             ui/userinfo/DeleteAccountActivity
//       {userId} -> {deleted: true}; only the caller's own id: deletes the user, its sessions,
//       UserPrivateData and UserLevelData, and unlinks its installations.
//   parse_get_day_mission                  ui/achievement/BonutsFragment.queryDailyMission
//       {} -> {dailyMissions: [DailyMission objects], completeMissions: [CompleteMission objects
//       of today (category "daily"), each {type, count}]}.
//   parse_get_newbie_mission_list          BonutsFragment.queryNewbieMission
//       {} -> {newbieMissions: [{type, name, description, complete: bool}], completeMissions:
//       [the caller's CompleteMission objects of category "newbie"]}.
//   newbieMissionList                      ui/achievement/NewbieFragment (old)
//       {} -> {newbieMissions: [NewbieMission objects], completeMissions: [CompleteMission
//       objects of category "newbie", each {type, count}]}.
//   parse_check_mission_complete           ui/achievement/NewbieMissionListRecyclerAdapter (old)
//       {type, searchString?} -> {type, count}; counts one newbie action of that type (a
//       CompleteMission row, completed once it reaches the mission's count, default 1).
//   unlockAchievement                      NewbieFragment (old)
//   parse_check_achievement_clear_newbie   UserAchievementActivity.navToBonutsPage
//       {} -> {lv99: bool}; the caller leaves the newbie stage: badge "Newbie",
//       _User.newbieMissionCompleted = true; lv99 = every NewbieMission is complete, which also
//       gives the badge "Lv99" (each badge with a UserScores row as above).
//   parse_check_achievement_finish_intro   UserAchievementActivity (intro done)
//       {} -> {finishIntro: true}; stores _User.finishAchievementIntro.
//   parse_get_user_achievements            BonutsFragment.querySpecialMission
//       {} -> [Achieve objects with special = true], by `order`.
//   cloud_function_get_upgrade_title       ui/achievement/NormalMissionListRecyclerAdapter
//       {type: checkin|bookmark|follow|comment|like} -> the LevelTable object of the highest
//       level the caller's <type>Count reaches; it is stored as UserLevelData <type>Level /
//       <type>Title with latest<Type>Title = true and <type>Left = count of the next level.
//   Trigger beforeSave(UserLevelData): a new row gets the level fields of each type it lacks, as
//       cloud_get_user_achievement_info_function sets them for a new row (see below).
//   parse_cloud_function_get_current_top10 ui/achievement/OrderFragment
//   parse_cloud_function_get_all_top10     OrderFragment
//       {currentRank? | allRank?} -> [UserLevelData objects, user included] of 10 places around
//       that rank (from 1 without it). Ranks come from UserScores.points: all time (allScore,
//       allRank, lastWeekTotalRank = all-time rank before this week) and this week from Monday
//       00:00 UTC (currentScore, currentRank, lastWeekRank, lastWeekScore,
//       theWeekBeforeLastWeekRank); every ranked user's UserLevelData is updated, and `unread`
//       (the weekly-rank popup on my page) is set once per new week for users ranked last week.
//   func_search_content_menu               ui/userinfo/SearchUserPhotoActivity
//       {searchString, userId} -> [Meals objects of that user, restaurant and firstPhoto
//       included] whose restaurant name/branch/address, dish names, caption or categories
//       contain the text (case-insensitive), newest first, at most 100.
//   cloud_function_booking_status          ui/userinfo/ShopCheckReserveActivity (dead)
//       {shop_id, attendance?, time, first_name, last_name, gender, phone_number, memo,
//       parse_user_obj_id, parse_restaurant_obj_id} -> the BookingRecord object saved for the
//       caller (ms_status "pending").
'use strict';

/* global Parse */

const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const { M, fail, requireUser, str, int, publicReadOwnerWrite, ownerOnly } = require('./lib/util');

const LEVEL_TYPES = ['checkin', 'bookmark', 'follow', 'comment', 'like'];
const CHAT_LEFT = 4;
const SMS_VALID_MS = 10 * 60 * 1000;
const CODE_MISMATCH = '驗證碼不符';
const SEARCH_MAX = 100;
const WEEK_MS = 7 * 24 * 3600 * 1000;
const RANK_KEYS = ['allScore', 'allRank', 'lastWeekTotalRank', 'currentScore', 'currentRank', 'lastWeekScore', 'lastWeekRank', 'theWeekBeforeLastWeekRank'];

const meOf = user => Parse.User.createWithoutData(user.id);
const cap = type => type.charAt(0).toUpperCase() + type.slice(1);

async function findAll(query) {
  const out = [];
  for (let skip = 0; ; skip += 1000) {
    const rows = await query.skip(skip).limit(1000).find(M);
    out.push(...rows);
    if (rows.length < 1000) return out;
  }
}

async function achieveNamed(name) {
  const achieve = await new Parse.Query('Achieve').equalTo('achieveName', name).first(M);
  if (!achieve) throw fail(`No achievement named ${name}.`, Parse.Error.OBJECT_NOT_FOUND);
  return achieve;
}

async function hasBadge(me, achieve) {
  return (await me.relation('certification').query().equalTo('objectId', achieve.id).count(M)) > 0;
}

// Adds the badge to the user's certification relation once, with a UserScores row for its
// points {type: "badgeScore", badge: the Achieve row}, which the achievements' latest bonus names
// the badge by. Returns false when the user had it already.
async function award(me, name) {
  const achieve = await achieveNamed(name);
  if (await hasBadge(me, achieve)) return { awarded: false, points: 0 };
  const fresh = await new Parse.Query(Parse.User).get(me.id, M);
  fresh.relation('certification').add(achieve);
  await fresh.save(null, M);
  const points = int(achieve.get('points'));
  const score = new Parse.Object('UserScores');
  score.set({ user: me, type: 'badgeScore', badge: achieve, points, level: 0 });
  score.setACL(publicReadOwnerWrite(me));
  await score.save(null, M);
  return { awarded: true, points };
}

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('getUserPageBadgeList', async req => {
  const viewer = requireUser(req);
  const userId = str(req.params.userId, 'userId', { required: true });
  const owner = Parse.User.createWithoutData(userId);
  const key = req.params.showInSelf === true && userId === viewer.id ? 'showInSelf' : 'showInOthers';
  return owner.relation('certification').query().equalTo(key, true).ascending('order').limit(1000).find(M);
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('co_thirdparty_get_group_unread', async req => {
  const me = meOf(requireUser(req));
  const memberships = await findAll(new Parse.Query('MessageGroupMembers').equalTo('member', me).notEqualTo('state', CHAT_LEFT).exists('groupInfo'));
  let unread = 0;
  for (const row of memberships) {
    const query = new Parse.Query('Messages').equalTo('groupInfo', row.get('groupInfo')).notEqualTo('fromUser', me);
    if (row.get('lastReadDate')) query.greaterThan('createdAt', row.get('lastReadDate'));
    if ((await query.count(M)) > 0) unread++;
  }
  return unread;
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('co_user_active_menu_challenge', async req => {
  const me = meOf(requireUser(req));
  const achieve = await achieveNamed('sharePersonalPage');
  if (await hasBadge(me, achieve)) throw fail('The challenge is already complete.', Parse.Error.DUPLICATE_VALUE);
  return achieve;
});

async function sharePersonal(req) {
  const me = meOf(requireUser(req));
  const result = await award(me, 'sharePersonalPage');
  me.set('promoteShare', true);
  await me.save(null, M);
  return result;
}
Parse.Cloud.define('parse_check_achievement_share_personal', sharePersonal);
Parse.Cloud.define('cloud_check_share_personal_achievement', sharePersonal);

// ---------------------------------------------------------------------------------------------
// Phone verification. The SMS stand-in: the code is kept where only the master key reads it,
// and written to the state folder's sms/ outbox as the text that would have been sent.
async function privateDataOf(user) {
  const fresh = await new Parse.Query(Parse.User).include('userPrivateData').get(user.id, M);
  let data = fresh.get('userPrivateData');
  if (!data) {
    data = new Parse.Object('UserPrivateData');
    data.setACL(ownerOnly(meOf(user)));
    data.set('user', meOf(user));
    await data.save(null, M);
    fresh.set('userPrivateData', data);
    await fresh.save(null, M);
  }
  return data;
}

function writeSms(phoneNumber, code) {
  const dir = path.join(process.env.MENU_BACKEND_STATE || '/tmp/menu-backend', 'sms');
  fs.mkdirSync(dir, { recursive: true });
  const record = { to: phoneNumber, code, text: `MENU verification code: ${code}`, sentAt: new Date().toISOString() };
  const name = `${phoneNumber.replace(/[^0-9+]/g, '')}.json`; // the newest text to a number replaces the last
  fs.writeFileSync(path.join(dir, name), JSON.stringify(record, null, 2));
}

Parse.Cloud.define('sendPhoneNumberVerificationCode', async req => {
  const user = requireUser(req);
  const phoneNumber = str(req.params.phoneNumber, 'phoneNumber', { required: true }).trim();
  if (!/^\+?[0-9][0-9 -]{5,19}$/.test(phoneNumber)) throw fail('電話號碼格式不正確', Parse.Error.VALIDATION_ERROR);

  const data = await privateDataOf(user);
  data.set('unverifiedPhoneNumber', phoneNumber);
  await data.save(null, M);

  const code = String(crypto.randomInt(0, 1000000)).padStart(6, '0');
  const row = new Parse.Object('PhoneVerificationCode');
  row.setACL(new Parse.ACL());
  row.set({ user: meOf(user), phoneNumber, code, expiresAt: new Date(Date.now() + SMS_VALID_MS) });
  await row.save(null, M);
  writeSms(phoneNumber, code);
  return { sent: true, phoneNumber };
});

Parse.Cloud.define('verifyPhoneNumber', async req => {
  const user = requireUser(req);
  const authCode = str(req.params.authCode, 'authCode', { required: true }).trim();
  const sent = await new Parse.Query('PhoneVerificationCode').equalTo('user', meOf(user)).descending('createdAt').first(M);
  if (!sent || sent.get('code') !== authCode || sent.get('expiresAt') < new Date()) {
    throw fail(CODE_MISMATCH, Parse.Error.VALIDATION_ERROR);
  }
  const data = await privateDataOf(user);
  const phoneNumber = data.get('unverifiedPhoneNumber') || sent.get('phoneNumber');
  data.set('phoneNumber', phoneNumber);
  data.unset('unverifiedPhoneNumber');
  await data.save(null, M);
  // The voucher screens read the verified number from the user (userPhoneNumberExists).
  const me = meOf(user);
  me.set({ phoneNumber, phoneNumberVerified: true });
  await me.save(null, M);
  await Parse.Object.destroyAll(await new Parse.Query('PhoneVerificationCode').equalTo('user', meOf(user)).find(M), M);
  return { verified: true, phoneNumber };
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('server_ios_and_android_create_user_save', async req => {
  const user = requireUser(req);
  const fresh = await new Parse.Query(Parse.User).get(user.id, M);
  const username = fresh.get('username') || '';
  if (!fresh.get('email') && /^[^@\s]+@[^@\s]+$/.test(username)) {
    fresh.set('email', username);
    await fresh.save(null, M);
  }
  return { email: fresh.get('email') || '' };
});

Parse.Cloud.define('cloud_function_clear_auth', async req => {
  const user = requireUser(req);
  const fresh = await new Parse.Query(Parse.User).get(user.id, M);
  const authData = fresh.get('authData') || {};
  if (!authData.facebook) return { cleared: false };
  fresh.set('authData', { facebook: null });
  await fresh.save(null, M);
  return { cleared: true };
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('deleteUser', async req => {
  const user = requireUser(req);
  const userId = str(req.params.userId, 'userId', { required: true });
  if (userId !== user.id) throw fail('Only your own account can be deleted.', Parse.Error.OPERATION_FORBIDDEN);
  const me = meOf(user);
  const fresh = await new Parse.Query(Parse.User).get(user.id, M);

  const privateData = fresh.get('userPrivateData');
  if (privateData) await privateData.destroy(M).catch(() => undefined);
  await Parse.Object.destroyAll(await findAll(new Parse.Query('UserLevelData').equalTo('user', me)), M);
  await Parse.Object.destroyAll(await findAll(new Parse.Query('PhoneVerificationCode').equalTo('user', me)), M);
  const installations = await findAll(new Parse.Query(Parse.Installation).equalTo('user', me));
  for (const installation of installations) installation.unset('user');
  await Parse.Object.saveAll(installations, M);
  await fresh.destroy(M);
  await Parse.Object.destroyAll(await findAll(new Parse.Query(Parse.Session).equalTo('user', me)), M);
  return { deleted: true };
});

// ---------------------------------------------------------------------------------------------
function startOfToday() {
  const d = new Date();
  d.setUTCHours(0, 0, 0, 0);
  return d;
}

Parse.Cloud.define('parse_get_day_mission', async req => {
  const me = meOf(requireUser(req));
  const [dailyMissions, completeMissions] = await Promise.all([
    new Parse.Query('DailyMission').ascending('order').limit(1000).find(M),
    new Parse.Query('CompleteMission').equalTo('user', me).equalTo('category', 'daily')
      .greaterThanOrEqualTo('createdAt', startOfToday()).limit(1000).find(M),
  ]);
  return { dailyMissions, completeMissions };
});

async function newbieState(me) {
  const [missions, complete] = await Promise.all([
    new Parse.Query('NewbieMission').ascending('order').limit(1000).find(M),
    new Parse.Query('CompleteMission').equalTo('user', me).equalTo('category', 'newbie').limit(1000).find(M),
  ]);
  const doneTypes = new Set(complete.filter(row => row.get('completed') === true).map(row => row.get('type')));
  return { missions, complete, doneTypes, allDone: missions.every(m => doneTypes.has(m.get('type'))) };
}

Parse.Cloud.define('parse_get_newbie_mission_list', async req => {
  const { missions, complete, doneTypes } = await newbieState(meOf(requireUser(req)));
  return {
    newbieMissions: missions.map(m => ({
      type: m.get('type'),
      name: m.get('name') || '',
      description: m.get('description') || '',
      complete: doneTypes.has(m.get('type')),
    })),
    completeMissions: complete,
  };
});

Parse.Cloud.define('newbieMissionList', async req => {
  const { missions, complete } = await newbieState(meOf(requireUser(req)));
  for (const row of complete) if (typeof row.get('count') !== 'number') row.set('count', row.get('completed') ? 1 : 0);
  return { newbieMissions: missions, completeMissions: complete };
});

Parse.Cloud.define('parse_check_mission_complete', async req => {
  const me = meOf(requireUser(req));
  const type = str(req.params.type, 'type', { required: true });
  const mission = await new Parse.Query('NewbieMission').equalTo('type', type).first(M);
  if (!mission) throw fail(`No newbie mission of type ${type}.`, Parse.Error.OBJECT_NOT_FOUND);
  let row = await new Parse.Query('CompleteMission').equalTo('user', me).equalTo('category', 'newbie').equalTo('type', type).first(M);
  if (!row) {
    row = new Parse.Object('CompleteMission');
    row.set({ user: me, category: 'newbie', type, count: 0, completed: false });
    row.setACL(publicReadOwnerWrite(me));
  }
  const count = int(row.get('count')) + 1;
  row.set('count', count);
  row.set('completed', count >= Math.max(1, int(mission.get('count'))));
  await row.save(null, M);
  return { type, count };
});

async function clearNewbie(req) {
  const me = meOf(requireUser(req));
  await award(me, 'Newbie');
  const { allDone } = await newbieState(me);
  if (allDone) await award(me, 'Lv99');
  me.set('newbieMissionCompleted', true);
  await me.save(null, M);
  return { lv99: allDone };
}
Parse.Cloud.define('parse_check_achievement_clear_newbie', clearNewbie);
Parse.Cloud.define('unlockAchievement', clearNewbie);

Parse.Cloud.define('parse_check_achievement_finish_intro', async req => {
  const me = meOf(requireUser(req));
  me.set('finishAchievementIntro', true);
  await me.save(null, M);
  return { finishIntro: true };
});

Parse.Cloud.define('parse_get_user_achievements', async req => {
  requireUser(req);
  return new Parse.Query('Achieve').equalTo('special', true).ascending('order').limit(1000).find(M);
});

// ---------------------------------------------------------------------------------------------
async function levelCount(me, type) {
  switch (type) {
    case 'checkin': return new Parse.Query('Meals').equalTo('user', me).exists('restaurant').count(M);
    case 'bookmark': return new Parse.Query('BookmarkDetail').equalTo('user', me).count(M);
    case 'follow': return me.relation('following').query().count(M);
    default: return new Parse.Query('Activity').equalTo('fromUser', me).equalTo('type', type).count(M);
  }
}

// A new UserLevelData row gets, for each level type it lacks, what cloud_get_user_achievement_info_function
// (start.js) gives a new row: the count, the level and title reached, the next level's count and
// latest<Type>Title = true. The leaderboards (updateRanks below), a claim and cloud_check_achievement
// (wall.js) may create the row first, and the main page asks that function only once, so without these
// fields the achievement screen read the check-in title as claimed at level 0 with no title.
let levelTable; // LevelTable is a read-only reference table: read once
Parse.Cloud.beforeSave('UserLevelData', async req => {
  const data = req.object;
  if (req.original || !data.get('user')) return;
  const me = Parse.User.createWithoutData(data.get('user').id);
  levelTable = levelTable || new Parse.Query('LevelTable').greaterThanOrEqualTo('level', 1).ascending('level').limit(1000).find(M);
  const table = await levelTable;
  for (const type of LEVEL_TYPES) {
    if (typeof data.get(`${type}Level`) === 'number') continue;
    const count = await levelCount(me, type);
    const levels = table.filter(row => row.get('type') === type);
    const reached = levels.filter(row => int(row.get('count')) <= count).pop();
    const level = reached ? int(reached.get('level')) : 0;
    const next = levels.find(row => int(row.get('level')) > level);
    data.set(`${type}Count`, count);
    data.set(`${type}Level`, level);
    data.set(`${type}Title`, reached ? reached.get('title') || '' : '');
    data.set(`${type}Left`, next ? int(next.get('count')) : 0);
    data.set(`latest${cap(type)}Title`, true);
  }
});

Parse.Cloud.define('cloud_function_get_upgrade_title', async req => {
  const me = meOf(requireUser(req));
  const type = str(req.params.type, 'type', { required: true });
  if (!LEVEL_TYPES.includes(type)) throw fail(`Unknown level type ${type}.`);
  const [count, levels] = await Promise.all([
    levelCount(me, type),
    new Parse.Query('LevelTable').equalTo('type', type).ascending('level').limit(1000).find(M),
  ]);
  const reached = levels.filter(row => int(row.get('level')) >= 1 && int(row.get('count')) <= count).pop();
  if (!reached) throw fail('No title reached yet.', Parse.Error.OBJECT_NOT_FOUND);
  const next = levels.find(row => int(row.get('level')) > int(reached.get('level')));

  let data = await new Parse.Query('UserLevelData').equalTo('user', me).first(M);
  if (!data) {
    data = new Parse.Object('UserLevelData');
    data.set('user', me);
    data.setACL(publicReadOwnerWrite(me));
  }
  data.set(`${type}Count`, count);
  data.set(`${type}Level`, int(reached.get('level')));
  data.set(`${type}Title`, reached.get('title') || '');
  data.set(`${type}Left`, next ? int(next.get('count')) : 0);
  data.set(`latest${cap(type)}Title`, true);
  await data.save(null, M);
  return reached;
});

// ---------------------------------------------------------------------------------------------
function startOfWeek(weeksAgo) {
  const d = startOfToday();
  const sinceMonday = (d.getUTCDay() + 6) % 7;
  return new Date(d.getTime() - sinceMonday * 24 * 3600 * 1000 - weeksAgo * WEEK_MS);
}

// Competition ranking (1, 2, 2, 4) by score, highest first; ties by user id for a stable order.
function ranks(scores) {
  const ordered = [...scores.entries()].sort((a, b) => b[1] - a[1] || (a[0] < b[0] ? -1 : 1));
  const out = new Map();
  ordered.forEach(([id, score], i) => {
    const prev = i > 0 ? ordered[i - 1] : null;
    out.set(id, prev && prev[1] === score ? out.get(prev[0]) : i + 1);
  });
  return out;
}

async function updateRanks() {
  const week0 = startOfWeek(0);
  const week1 = startOfWeek(1);
  const week2 = startOfWeek(2);
  const rows = await findAll(new Parse.Query('UserScores').exists('user').select('user', 'points', 'createdAt'));
  const sums = { all: new Map(), beforeWeek: new Map(), current: new Map(), last: new Map(), beforeLast: new Map() };
  const add = (map, id, p) => map.set(id, (map.get(id) || 0) + p);
  for (const row of rows) {
    const id = row.get('user').id;
    const p = int(row.get('points'));
    const at = row.createdAt;
    add(sums.all, id, p);
    add(sums.current, id, at >= week0 ? p : 0);
    add(sums.beforeWeek, id, at < week0 ? p : 0);
    add(sums.last, id, at >= week1 && at < week0 ? p : 0);
    add(sums.beforeLast, id, at >= week2 && at < week1 ? p : 0);
  }
  const r = {};
  for (const key of Object.keys(sums)) r[key] = ranks(sums[key]);

  const existing = await findAll(new Parse.Query('UserLevelData').exists('user'));
  const byUser = new Map(existing.map(d => [d.get('user').id, d]));
  const changed = [];
  for (const id of sums.all.keys()) {
    let data = byUser.get(id);
    if (!data) {
      data = new Parse.Object('UserLevelData');
      data.set('user', Parse.User.createWithoutData(id));
      data.setACL(publicReadOwnerWrite(Parse.User.createWithoutData(id)));
    }
    // A new week's ranking is news once: the app shows the weekly-rank popup while `unread`.
    if (sums.last.get(id) > 0 && String(data.get('rankWeekStart')) !== String(week0)) {
      data.set('unread', true);
      data.set('rankWeekStart', week0);
    }
    data.set({
      allScore: sums.all.get(id),
      allRank: r.all.get(id),
      lastWeekTotalRank: r.beforeWeek.get(id),
      currentScore: sums.current.get(id),
      currentRank: r.current.get(id),
      lastWeekScore: sums.last.get(id),
      lastWeekRank: r.last.get(id),
      theWeekBeforeLastWeekRank: r.beforeLast.get(id),
    });
    changed.push(data);
  }
  await Parse.Object.saveAll(changed, M);
}

async function top10(req, rankKey) {
  requireUser(req);
  // The two boards ask at once: a row the other call has just made is refused (one UserLevelData row
  // per user, server/parse-server.js), and the ranks are then written again over the rows there are.
  await updateRanks().catch(e => (e.code === Parse.Error.DUPLICATE_VALUE ? updateRanks() : Promise.reject(e)));
  const around = int(req.params[rankKey]);
  const from = Math.max(1, around - 5);
  return new Parse.Query('UserLevelData')
    .greaterThanOrEqualTo(rankKey, from)
    .ascending(rankKey)
    .include('user')
    .select('user.displayName', 'user.profilePictureMedium', ...RANK_KEYS)
    .limit(10)
    .find(M);
}
Parse.Cloud.define('parse_cloud_function_get_current_top10', req => top10(req, 'currentRank'));
Parse.Cloud.define('parse_cloud_function_get_all_top10', req => top10(req, 'allRank'));

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('func_search_content_menu', async req => {
  requireUser(req);
  const text = str(req.params.searchString, 'searchString').trim().toLowerCase();
  const userId = str(req.params.userId, 'userId', { required: true });
  const meals = await findAll(new Parse.Query('Meals').equalTo('user', Parse.User.createWithoutData(userId))
    .exists('restaurant').include('restaurant').include('firstPhoto').descending('createdAt'));
  const matches = meal => {
    if (!text) return true;
    const shop = meal.get('restaurant');
    const photo = meal.get('firstPhoto');
    const words = [
      shop && shop.get('name'), shop && shop.get('branch'), shop && shop.get('address'),
      photo && photo.get('photoDescription'), photo && photo.get('categoryString'),
      photo && photo.get('photoDish'), photo && photo.get('hashtags'),
    ].flat();
    return words.some(w => typeof w === 'string' && w.toLowerCase().includes(text));
  };
  return meals.filter(matches).slice(0, SEARCH_MAX);
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('cloud_function_booking_status', async req => {
  const user = requireUser(req);
  const me = meOf(user);
  const restaurantId = str(req.params.parse_restaurant_obj_id, 'parse_restaurant_obj_id', { required: true });
  const restaurant = await new Parse.Query('Restaurant').get(restaurantId, M);
  const time = new Date(str(req.params.time, 'time', { required: true }));
  if (Number.isNaN(time.getTime())) throw fail('Parameter "time" must be a date.');
  const record = new Parse.Object('BookingRecord');
  record.set({
    user: me,
    restaurant,
    ms_shop_id: int(req.params.shop_id),
    ms_attendance: int(req.params.attendance),
    ms_booking_datetime: time,
    ms_name: str(req.params.first_name, 'first_name'),
    ms_last_name: str(req.params.last_name, 'last_name'),
    ms_gender: str(req.params.gender, 'gender'),
    ms_phone_number: str(req.params.phone_number, 'phone_number', { required: true }),
    ms_memo: str(req.params.memo, 'memo'),
    ms_status: 'pending',
  });
  record.setACL(publicReadOwnerWrite(me));
  await record.save(null, M);
  return record;
});
