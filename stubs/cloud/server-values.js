// Stand-in for the app's production Parse cloud code: the values that only the server writes, kept from the rows the app saves (triggers), and the new user's own rows.
//
// The app reads these and never writes them (other users' rows are not theirs to write):
//   afterSave(Photo), and afterDelete(Photo) in wall.js: the meal (Meals.mealID = Photo.mealID)
//       gets photoCount = its Photo rows, firstPhoto = the first of them (sortIndex, then oldest)
//       and lastCreatedAt = the newest one's createdAt (the wall's feeds sort by it).
//   afterSave / afterDelete(Activity): Photo.likeCount / commentCount = the photo's Activity rows of
//       type like / comment.
//   afterSave / afterDelete(BookmarkDetail): Photo.favoriteCount = the users who have the photo in a
//       list (one however many of their lists hold it, as the wall counts); BookmarkList.count = the
//       list's (listId) rows.
//   Notifications {type, fromUser, toUser, photo?, read: false}, read by parse_cloud_get_notifications
//       (social.js), for the receiver only and never for one's own action: a new Activity like /
//       comment / mention (in a comment) / photoMention (in a caption), of that type, to its toUser;
//       a new BookmarkDetail of a photo (type favorite) to the photo's author; a follow (type follow,
//       from cloud_function_update_follow in start.js) to the followed user.
//   A user who signs up (afterSave(_User) in start.js; not the seeded accounts) gets the preset
//       bookmark lists that the bookmark screens map (PRESET_LISTS, sortIndex in that order; the
//       first is the default list) and the one-to-one conversation with the official account
//       (OFFICIAL, R.string.obnovo_menu_account_id), into which UserGroupChatActivity sends reports.
//
// Functions:
//   updatePhotoLastViewTime  ui/navigationdrawer/SingleWallGroupItemRecyclerAdapter (a literal name)
//       {photoId} -> {photoId, lastViewTime}: the photo's lastViewTime becomes now.
//   parse_cloud_voucher_v2_confirm_code  ui/voucher/legacy (the old voucher screen's redeem)
//       {confirmCode, voucherID, providerID, voucherExchangedNum?, platform} -> {confirmStatus: int}:
//       with the Voucher's confirmCode (its shop's PIN) and enough left, Voucher.remainNum goes down
//       by voucherExchangedNum (1 when not sent) and confirmStatus is 1 (the app's success); a wrong
//       PIN gives 0, fewer left than asked 2.
'use strict';

/* global Parse */

const { M, requireUser, str, int, publicReadOwnerWrite, ownerOnly } = require('./lib/util');

const PRESET_LISTS = ['我的收藏', '朋友揪團吃', '家人聚餐吃', '自己獨享吃'];
const OFFICIAL = 'MENUoffic1';
const COUNTED = { like: 'likeCount', comment: 'commentCount' };
const NOTIFIED = ['like', 'comment', 'mention', 'photoMention'];

// ---------------------------------------------------------------------------------------------
// The meal's photoCount, firstPhoto and lastCreatedAt from its Photo rows; returns how many it has.
async function keepMeal(meal) {
  const photos = await new Parse.Query('Photo').equalTo('mealID', meal.get('mealID'))
    .ascending('createdAt').limit(10000).find(M);
  if (photos.length) {
    const first = photos.slice().sort((a, b) => int(a.get('sortIndex')) - int(b.get('sortIndex')))[0];
    meal.set('photoCount', photos.length);
    meal.set('firstPhoto', first);
    meal.set('lastCreatedAt', photos[photos.length - 1].createdAt);
    await meal.save(null, M);
  }
  return photos.length;
}

Parse.Cloud.afterSave('Photo', async req => {
  const mealID = req.object.get('mealID');
  if (!mealID) return;
  const meal = await new Parse.Query('Meals').equalTo('mealID', mealID).first(M);
  if (meal) await keepMeal(meal);
});

// ---------------------------------------------------------------------------------------------
async function setCount(className, id, key, count) {
  const row = Parse.Object.extend(className).createWithoutData(id);
  row.set(key, count);
  await row.save(null, M);
}

async function notify(type, from, to, photo) {
  if (!from || !to || from.id === to.id) return;
  const note = new Parse.Object('Notifications');
  note.set({ type, fromUser: from, toUser: to, read: false });
  if (photo) note.set('photo', photo);
  note.setACL(ownerOnly(to));
  await note.save(null, M);
}

async function keepActivity(activity) {
  const type = activity.get('type');
  const photo = activity.get('photo');
  if (!COUNTED[type] || !photo) return;
  const count = await new Parse.Query('Activity').equalTo('type', type).equalTo('photo', photo).count(M);
  await setCount('Photo', photo.id, COUNTED[type], count);
}

Parse.Cloud.afterSave('Activity', async req => {
  const activity = req.object;
  await keepActivity(activity);
  if (!req.original && NOTIFIED.includes(activity.get('type'))) {
    await notify(activity.get('type'), activity.get('fromUser'), activity.get('toUser'), activity.get('photo'));
  }
});

Parse.Cloud.afterDelete('Activity', async req => {
  await keepActivity(req.object);
});

// ---------------------------------------------------------------------------------------------
async function keepBookmark(detail, original) {
  const lists = new Set([detail.get('listId'), original && original.get('listId')].filter(Boolean));
  for (const listId of lists) {
    await setCount('BookmarkList', listId, 'count', await new Parse.Query('BookmarkDetail').equalTo('listId', listId).count(M));
  }
  const photo = detail.get('photo');
  if (photo) {
    const rows = await new Parse.Query('BookmarkDetail').equalTo('photo', photo).select('user').limit(10000).find(M);
    await setCount('Photo', photo.id, 'favoriteCount', new Set(rows.map(row => row.get('user') && row.get('user').id)).size);
  }
}

Parse.Cloud.afterSave('BookmarkDetail', async req => {
  await keepBookmark(req.object, req.original);
  const photo = req.object.get('photo');
  if (!req.original && photo) {
    const author = (await new Parse.Query('Photo').select('user').get(photo.id, M)).get('user');
    await notify('favorite', req.object.get('user'), author, photo);
  }
});

Parse.Cloud.afterDelete('BookmarkDetail', async req => {
  await keepBookmark(req.object);
});

// ---------------------------------------------------------------------------------------------
async function newUser(user) {
  const me = Parse.User.createWithoutData(user.id);
  for (let i = 0; i < PRESET_LISTS.length; i++) {
    const list = new Parse.Object('BookmarkList');
    list.set({ user: me, name: PRESET_LISTS[i], sortIndex: i, count: 0 });
    list.setACL(publicReadOwnerWrite(me));
    await list.save(null, M); // one by one, so createdAt keeps the order too
  }
  await require('./social').oneToOne(user.id, OFFICIAL);
}

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('updatePhotoLastViewTime', async req => {
  requireUser(req);
  const photoId = str(req.params.photoId, 'photoId', { required: true });
  const lastViewTime = new Date();
  const photo = await new Parse.Query('Photo').get(photoId, M); // 101 when unknown
  photo.set('lastViewTime', lastViewTime);
  await photo.save(null, M);
  return { photoId, lastViewTime };
});

Parse.Cloud.define('parse_cloud_voucher_v2_confirm_code', async req => {
  requireUser(req);
  const voucher = await new Parse.Query('Voucher').get(str(req.params.voucherID, 'voucherID', { required: true }), M);
  const count = req.params.voucherExchangedNum === undefined ? 1 : int(req.params.voucherExchangedNum);
  if (String(voucher.get('confirmCode') || '') !== String(req.params.confirmCode)) return { confirmStatus: 0 };
  if (count < 1 || int(voucher.get('remainNum')) < count) return { confirmStatus: 2 };
  voucher.increment('remainNum', -count);
  await voucher.save(null, M);
  return { confirmStatus: 1 };
});

module.exports = { keepMeal, notify, newUser };
