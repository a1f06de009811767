// Stand-in for the app's production Parse cloud code for start, sign-up, sign-in, Facebook sign-in, onboarding and main-page start-up: every function computes its answer from the database.
//
// Function names = the app's R.string resource names (the lead sets each string's value to the
// same name). Callers, params and result shapes (integers stay integers, objects are maps,
// Parse objects are Parse objects):
//
//   cloud_func_resend_verification_email  ui/signin/PopUpResendVerificationEmailDialogFragment
//       {email} -> {sent: bool, emailVerified: bool}; resends the verification mail (to the outbox).
//   cloudcode_fetchDefaultCategoryList     ui/launch/UserChooseCategoryActivity
//       {} -> [RecommendCategory objects {Name, CategoryImage: File}] by `order`, at most 10.
//   menu_get_recommend_users               ui/launch/UserChooseRecommendUserActivity
//       {categoryIds: [RecommendCategory ids]} -> [{id, name, profilePictureUrl?}], at most 20:
//       users posting photos in those categories (Photo.categoryString contains the category
//       name), most photos first, then the users with the highest photoCount; never the caller
//       or users the caller already follows.
//   clouldFunctionGetRecommendUserFollowMessage  ui/launch/ChooseRecommendUserRecyclerAdapter
//       {} -> String: a random row of RecommendFollowMessage.message.
//   cloud_function_update_follow           ui/launch/ChooseRecommendUserRecyclerAdapter
//       {toUserID, followStatus: bool, checkFollowBadge?: bool} -> {followStatus, toUserID,
//       followingCount, followerCount}; adds/removes toUser in caller.following and caller in
//       toUser.follower, and stores _User.followingCount / followerCount; a follow leaves toUser a
//       "follow" Notifications row (server-values.js). (checkFollowBadge is accepted; badges belong to
//       user.js.)
//   cloud_get_menu_day_function            ui/main/MainPageActivity.onCreate
//       {} -> {showMENUday: bool, menuDayObject?: MenuDay object, promotePost: bool,
//       promoteFindTargetUser: bool}. MenuDay rows with startDate <= now < endDate; promotePost
//       = caller has no Meals yet; promoteFindTargetUser = caller follows fewer than 10 users.
//   cloud_check_update_function            ui/main/MainPageActivity.checkUpdate
//       {platform, version} -> {isLatest: bool, latestVersion, title, message} from the
//       AppVersion row of that platform (no row: isLatest true).
//   cloud_check_newbie_missions_function   ui/main/MainPageActivity.onResume (only for a user without
//                                          newbieMissionCompleted)
//       {} -> {newbieMissionCompleted: bool, completeCount, totalCount}; counts the caller's
//       CompleteMission rows (category "newbie", completed true) against the NewbieMission
//       table and stores _User.newbieMissionCompleted when the user has none yet (a stored value,
//       e.g. set by user.js on leaving the newbie stage, stays and is returned).
//   cloud_get_user_achievement_info_function  ui/main/MainPageActivity.onResume
//       {} -> map of the caller's UserLevelData (created if missing, refreshed otherwise):
//       <t>Count for t in checkin (Meals with a restaurant), bookmark (BookmarkDetail), follow
//       (following relation), comment / like (Activity rows of that type from the caller);
//       <t>Level / <t>Title = highest LevelTable row of type t whose `count` <= <t>Count (0 / ""
//       below level 1); <t>Left = `count` of the next LevelTable level (0 at the top);
//       latest<T>Title = false when the count has reached a level above the stored one (the
//       stored level/title stay until the upgrade-title function of user.js claims it);
//       bongo = sum of the caller's UserScores.points; unread; userLevelDataId.
//   cloud_check_facebook_friend_function   ui/main/MainPageActivity.checkFBUserInfo
//       {} -> {facebookId, friends: [{id, facebookId, displayName, following: bool}]}. The local
//       Facebook stand-in has no friend graph: every other Facebook-linked user (with
//       facebookId) counts as a friend. Read only (no automatic follow).
//   cloud_get_recommend_shop               ui/main/MainPageActivity.checkRecommendShopNotification
//       {latitude, longitude, deviceType, saveNotification?} -> {shopList: [Restaurant objects],
//       recommendSurveyObject?: RecommendBookmarkShopSurvey object}: restaurants the caller
//       bookmarked (BookmarkDetail.restaurant) within 1 km, nearest first, not permanently
//       closed, at most 10. With shops, a RecommendBookmarkShopSurvey row is saved (and, with
//       saveNotification true, a Notifications row for the caller).
//   getMealDetailsAndPhotos                ui/main/MealScrollViewActivity (a literal name)
//       {platformAndroid, mealIDs: [Meals ids]} -> [{mealID, mealPhotos: [Photo objects with user
//       and restaurantPointer]}] in the order asked, meals without photos left out: the Photo rows
//       whose mealID is the meal's, oldest first, not disabled.
//   cloud_name_disable_photo / cloud_name_high_quality_photo  ui/main/MealScrollViewActivity
//       {photoID, disableStatus: 1|2} / {photoID} -> sets Photo.disable (1) or disableDish (2) /
//       Photo.highQuality; only for members of the Role "admin".
//   The nearby-shop calls of ui/model/LocationMonitoringService (query_recommend_survey_shop) and
//   LocationMonitoringJob (FUNCTION_RECOMMEND_BOOKMARK_SHOP) name cloud_get_recommend_shop (their
//   strings hold that name): same parameters, same answer.
//   completeNewbieMission                  ui/model/MenuUtils (swift_complete_newbie_mission), FriendAccountActivity
//       {type, searchString} -> {type, completed}: a CompleteMission row (category "newbie") for
//       the NewbieMission of that type; "search" only with a non-empty searchString.
//   updateMealRestaurant                   ui/model/MenuUtils (swift_edit_restaurant), EditPostActivity
//       {mealID, restaurantID} -> {mealID, restaurantID, photoCount}: the author's meal and its
//       photos point at that Restaurant.
//   swift_check_bookmark_bongo             ui/model/MenuUtils.sendCheckUserPhotoCountAndPinCount
//       {} -> {photoCount, pinCount}: recounts the caller's _User.photoCount and pinCount.
//   swift_complete_daily_mission           ui/model/MenuUtils.completeDailyMission / completeNewbieFollowMission
//       {type} -> {type, count, completed}: counts one action of the day (UTC) towards the
//       DailyMission of that type (the caller's CompleteMission row, category "daily", of today,
//       which parse_get_day_mission lists); completed once count reaches the mission's count, which
//       then credits its points as a UserScores row of type "dailyMission". Unknown type: error.
//   swift_notify_achievement               ui/model/MenuUtils (after a follow: "follow"; after a post: "post")
//       {type: follow|post} -> {type, level, notified}: the caller's level of that LevelTable type
//       ("post" counts check-ins); a level not yet announced gets a UserScores row of type
//       "<t>LevelUp" {level, points: 0}, the notification list's level-up entry.
//   swift_check_post_bongo                 ui/model/MenuUtils.sendCheckPostBookmarkBongo (after a post)
//       {photoID} -> {photoID, awarded}: the caller's photo at a shop the caller has bookmarked
//       earns the bookmark-and-post bonus once per shop: a UserScores row of type
//       "BookmarkedAndPostAtTheSameRestaurant" {points, photo, restaurant}.
//
// Trigger: a new _User created through Facebook sign-in (authData.facebook) gets
// emailVerified = true right after the sign-up (Facebook has vouched for the account; without
// it the app's LaunchActivity would send Facebook users back to the welcome screen). The
// sign-up response itself does not carry the flag; the next fetch or log-in of the user does.
// A user who signs up (not a seeded account, made with the master key) also gets the preset
// bookmark lists and the conversation with the official account (server-values.js newUser).
// Trigger: a saved meal (posted, or moved to a shop) refreshes its author's UserLevelData row,
// when there is one, as cloud_get_user_achievement_info_function refreshes it: the main page asks
// that function only for a user without a row, and swift_notify_achievement only adds a UserScores row.
// Trigger: a new meal that its author posts (a new Meals row saved by a user, not with the master
// key; its later saves, the post's own mealID or an edit, earn nothing) credits the post: a
// UserScores row of type "postMeal" {points, meal}, which the main page shows after the post
// (MainPageActivity.queryPostBongoNum) and the achievements' bonus list shows as the latest bonus.
'use strict';

/* global Parse */

const { M, fail, requireUser, str, int, number, compareVersions, publicReadOwnerWrite, ownerOnly } = require('./lib/util');
const { notify, newUser } = require('./server-values');

const RECOMMEND_USERS_MAX = 20;
const RECOMMEND_SHOP_RADIUS_KM = 1;
const RECOMMEND_SHOP_MAX = 10;
const FIND_TARGET_USER_BELOW = 10;
const LEVEL_TYPES = ['checkin', 'bookmark', 'follow', 'comment', 'like'];
const MEAL_PHOTOS_MAX = 1000;
const BOOKMARK_POST_POINTS = 10;
const POST_MEAL_POINTS = 5;

// ---------------------------------------------------------------------------------------------
// Facebook sign-up: verified from the start. An afterSave hook (a beforeSave hook on _User
// would make parse-server 7.5 crash on a REST save of a File given without its url).
// Every new user also gets objectIdPtr, a pointer to itself: the app finds users from the
// pointers of other rows with whereMatchesKeyInQuery("objectIdPtr", "user"|"fromUser", ...)
// (the like and bookmark lists of the wall, a shop's posters).
Parse.Cloud.afterSave(Parse.User, async req => {
  if (req.original) return; // only new users
  const user = req.object;
  const update = Parse.User.createWithoutData(user.id);
  update.set('objectIdPtr', Parse.User.createWithoutData(user.id));
  const authData = user.get('authData');
  if (authData && authData.facebook && authData.facebook.id && user.get('emailVerified') !== true) {
    update.set('emailVerified', true);
  }
  await update.save(null, M);
  if (!req.master) await newUser(user); // a sign-up, not a seeded account (server-values.js)
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('cloud_func_resend_verification_email', async req => {
  const email = str(req.params.email, 'email', { required: true }).trim();
  const user = await new Parse.Query(Parse.User).equalTo('email', email).first(M);
  if (!user) {
    throw fail(`No user found with email ${email}.`, Parse.Error.EMAIL_NOT_FOUND);
  }
  if (user.get('emailVerified') === true) {
    return { sent: false, emailVerified: true };
  }
  await Parse.User.requestEmailVerification(email);
  return { sent: true, emailVerified: false };
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('cloudcode_fetchDefaultCategoryList', async () => {
  return new Parse.Query('RecommendCategory').ascending('order').limit(10).find(M);
});

// ---------------------------------------------------------------------------------------------
async function followingIds(user) {
  const list = await user.relation('following').query().select('objectId').limit(10000).find(M);
  return list.map(u => u.id);
}

Parse.Cloud.define('menu_get_recommend_users', async req => {
  const user = requireUser(req);
  const raw = req.params.categoryIds;
  if (raw !== undefined && !Array.isArray(raw)) throw fail('Parameter "categoryIds" must be an array.');
  const categoryIds = (raw || []).filter(id => typeof id === 'string' && id);

  const exclude = new Set([user.id, ...(await followingIds(user))]);
  const score = new Map();

  const categories = categoryIds.length
    ? await new Parse.Query('RecommendCategory').containedIn('objectId', categoryIds).find(M)
    : [];
  const names = [...new Set(categories.flatMap(c => [c.get('Name'), c.get('nameEn')]).filter(Boolean))];
  if (names.length) {
    const byName = names.map(name => new Parse.Query('Photo').contains('categoryString', name));
    const photos = await Parse.Query.or(...byName).exists('user').select('user').limit(5000).find(M);
    for (const photo of photos) {
      const uid = photo.get('user').id;
      if (!exclude.has(uid)) score.set(uid, (score.get(uid) || 0) + 1);
    }
  }
  const ranked = [...score.entries()].sort((a, b) => b[1] - a[1]).map(([uid]) => uid).slice(0, RECOMMEND_USERS_MAX);

  if (ranked.length < RECOMMEND_USERS_MAX) {
    const more = await new Parse.Query(Parse.User)
      .notContainedIn('objectId', [...exclude, ...ranked])
      .greaterThan('photoCount', 0)
      .descending('photoCount')
      .limit(RECOMMEND_USERS_MAX - ranked.length)
      .find(M);
    ranked.push(...more.map(u => u.id));
  }
  if (!ranked.length) return [];

  const users = await new Parse.Query(Parse.User).containedIn('objectId', ranked).limit(ranked.length).find(M);
  const byId = new Map(users.map(u => [u.id, u]));
  return ranked
    .filter(id => byId.has(id))
    .map(id => {
      const u = byId.get(id);
      const entry = { id, name: u.get('displayName') || '' };
      const picture = u.get('profilePictureMedium');
      if (picture && typeof picture.url === 'function' && picture.url()) entry.profilePictureUrl = picture.url();
      return entry;
    });
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('clouldFunctionGetRecommendUserFollowMessage', async () => {
  const rows = await new Parse.Query('RecommendFollowMessage').exists('message').limit(1000).find(M);
  if (!rows.length) {
    throw fail('No RecommendFollowMessage rows.', Parse.Error.OBJECT_NOT_FOUND);
  }
  return rows[Math.floor(Math.random() * rows.length)].get('message');
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('cloud_function_update_follow', async req => {
  const user = requireUser(req);
  const toUserID = str(req.params.toUserID, 'toUserID', { required: true });
  const followStatus = req.params.followStatus;
  if (typeof followStatus !== 'boolean') throw fail('Parameter "followStatus" must be a boolean.');
  if (toUserID === user.id) throw fail('A user cannot follow themselves.');

  const target = await new Parse.Query(Parse.User).get(toUserID, M); // 101 when unknown
  const me = Parse.User.createWithoutData(user.id);
  if (followStatus) {
    me.relation('following').add(target);
    target.relation('follower').add(me);
  } else {
    me.relation('following').remove(target);
    target.relation('follower').remove(me);
  }
  await Parse.Object.saveAll([me, target], M);

  const followingCount = await me.relation('following').query().count(M);
  const followerCount = await target.relation('follower').query().count(M);
  me.set('followingCount', followingCount);
  target.set('followerCount', followerCount);
  await Parse.Object.saveAll([me, target], M);
  if (followStatus) await notify('follow', me, target);

  return { followStatus, toUserID, followingCount, followerCount };
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('cloud_get_menu_day_function', async req => {
  const user = requireUser(req);
  const now = new Date();
  const menuDay = await new Parse.Query('MenuDay')
    .lessThanOrEqualTo('startDate', now)
    .greaterThan('endDate', now)
    .descending('startDate')
    .first(M);
  const mealCount = await new Parse.Query('Meals').equalTo('user', Parse.User.createWithoutData(user.id)).count(M);
  const following = await Parse.User.createWithoutData(user.id).relation('following').query().count(M);

  const result = {
    showMENUday: Boolean(menuDay),
    promotePost: mealCount === 0,
    promoteFindTargetUser: following < FIND_TARGET_USER_BELOW,
  };
  if (menuDay) result.menuDayObject = menuDay;
  return result;
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('cloud_check_update_function', async req => {
  const platform = str(req.params.platform, 'platform') || 'android';
  const version = str(req.params.version, 'version');
  const row = await new Parse.Query('AppVersion').equalTo('platform', platform).first(M);
  if (!row) {
    return { isLatest: true, latestVersion: version, title: '', message: '' };
  }
  const latestVersion = String(row.get('latestVersion') || '');
  return {
    isLatest: compareVersions(version, latestVersion) >= 0,
    latestVersion,
    title: row.get('title') || '',
    message: row.get('message') || '',
  };
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('cloud_check_newbie_missions_function', async req => {
  const user = requireUser(req);
  const me = Parse.User.createWithoutData(user.id);
  const missions = await new Parse.Query('NewbieMission').limit(1000).find(M);
  const done = await new Parse.Query('CompleteMission')
    .equalTo('user', me)
    .equalTo('category', 'newbie')
    .equalTo('completed', true)
    .limit(1000)
    .find(M);
  const doneTypes = new Set(done.map(row => row.get('type')));
  const completeCount = missions.filter(m => doneTypes.has(m.get('type'))).length;
  let newbieMissionCompleted = completeCount === missions.length;

  const stored = (await new Parse.Query(Parse.User).select('newbieMissionCompleted').get(user.id, M)).get('newbieMissionCompleted');
  if (typeof stored === 'boolean') {
    newbieMissionCompleted = stored;
  } else {
    me.set('newbieMissionCompleted', newbieMissionCompleted);
    await me.save(null, M);
  }
  return { newbieMissionCompleted, completeCount, totalCount: missions.length };
});

// ---------------------------------------------------------------------------------------------
async function levelCounts(me) {
  const activity = type => new Parse.Query('Activity').equalTo('fromUser', me).equalTo('type', type).count(M);
  const [checkin, bookmark, follow, comment, like] = await Promise.all([
    new Parse.Query('Meals').equalTo('user', me).exists('restaurant').count(M),
    new Parse.Query('BookmarkDetail').equalTo('user', me).count(M),
    me.relation('following').query().count(M),
    activity('comment'),
    activity('like'),
  ]);
  return { checkin, bookmark, follow, comment, like };
}

async function sumPoints(me) {
  let total = 0;
  let skip = 0;
  for (;;) {
    const rows = await new Parse.Query('UserScores').equalTo('user', me).select('points').skip(skip).limit(1000).find(M);
    for (const row of rows) total += int(row.get('points'));
    if (rows.length < 1000) return total;
    skip += rows.length;
  }
}

// Levels of one type from LevelTable, ascending: [{level, count, title}].
async function levelsOf(type) {
  const rows = await new Parse.Query('LevelTable').equalTo('type', type).ascending('level').limit(1000).find(M);
  return rows
    .map(r => ({ level: int(r.get('level')), count: int(r.get('count')), title: r.get('title') || '' }))
    .filter(r => r.level >= 1);
}

function reachedLevel(levels, count) {
  let reached = { level: 0, title: '' };
  for (const row of levels) if (row.count <= count) reached = row;
  return reached;
}

function nextCount(levels, level) {
  const next = levels.find(row => row.level > level);
  return next ? next.count : 0;
}

const cap = type => type.charAt(0).toUpperCase() + type.slice(1);

// Two calls at once both find no row: the unique index on UserLevelData.user (server/parse-server.js)
// refuses the second row, and that call then reads and updates the row the first one made.
Parse.Cloud.define('cloud_get_user_achievement_info_function', req =>
  achievementInfo(req).catch(e => (e.code === Parse.Error.DUPLICATE_VALUE ? achievementInfo(req) : Promise.reject(e))));

async function achievementInfo(req) {
  const user = requireUser(req);
  const me = Parse.User.createWithoutData(user.id);
  const [counts, bongo, levelTables] = await Promise.all([
    levelCounts(me),
    sumPoints(me),
    Promise.all(LEVEL_TYPES.map(levelsOf)),
  ]);

  let data = await new Parse.Query('UserLevelData').equalTo('user', me).first(M);
  const isNew = !data;
  if (isNew) {
    data = new Parse.Object('UserLevelData');
    data.set('user', me);
    data.set('unread', false);
    data.setACL(publicReadOwnerWrite(me));
  }
  data.set('bongo', bongo);

  LEVEL_TYPES.forEach((type, i) => {
    const levels = levelTables[i];
    const count = counts[type];
    const reached = reachedLevel(levels, count);
    const stored = data.get(`${type}Level`);
    data.set(`${type}Count`, count);
    if (isNew || typeof stored !== 'number') {
      data.set(`${type}Level`, reached.level);
      data.set(`${type}Title`, reached.title);
      data.set(`${type}Left`, nextCount(levels, reached.level));
      data.set(`latest${cap(type)}Title`, true);
    } else {
      data.set(`${type}Left`, nextCount(levels, stored));
      data.set(`latest${cap(type)}Title`, reached.level <= stored);
    }
  });
  await data.save(null, M);

  const result = { userLevelDataId: data.id, bongo: int(data.get('bongo')), unread: Boolean(data.get('unread')) };
  for (const type of LEVEL_TYPES) {
    result[`${type}Count`] = int(data.get(`${type}Count`));
    result[`${type}Level`] = int(data.get(`${type}Level`));
    result[`${type}Title`] = data.get(`${type}Title`) || '';
    result[`${type}Left`] = int(data.get(`${type}Left`));
    result[`latest${cap(type)}Title`] = Boolean(data.get(`latest${cap(type)}Title`));
  }
  return result;
}

Parse.Cloud.afterSave('Meals', async req => {
  const user = req.object.get('user');
  if (user && !req.original && !req.master) {
    await addScore(user, { type: 'postMeal', points: POST_MEAL_POINTS, meal: Parse.Object.extend('Meals').createWithoutData(req.object.id) });
  }
  if (user && await new Parse.Query('UserLevelData').equalTo('user', user).count(M)) await achievementInfo({ user });
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('cloud_check_facebook_friend_function', async req => {
  const user = requireUser(req);
  const fresh = await new Parse.Query(Parse.User).get(user.id, M);
  const authData = fresh.get('authData') || {};
  const facebookId = fresh.get('facebookId') || (authData.facebook && authData.facebook.id) || '';
  if (!facebookId) {
    return { facebookId: '', friends: [] };
  }
  const [others, following] = await Promise.all([
    new Parse.Query(Parse.User).exists('facebookId').notEqualTo('objectId', user.id).limit(1000).find(M),
    followingIds(Parse.User.createWithoutData(user.id)),
  ]);
  const followed = new Set(following);
  return {
    facebookId,
    friends: others.map(u => ({
      id: u.id,
      facebookId: u.get('facebookId'),
      displayName: u.get('displayName') || '',
      following: followed.has(u.id),
    })),
  };
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('cloud_get_recommend_shop', async req => {
  const user = requireUser(req);
  const me = Parse.User.createWithoutData(user.id);
  const latitude = number(req.params.latitude);
  const longitude = number(req.params.longitude);
  if (!Number.isFinite(latitude) || !Number.isFinite(longitude) || Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
    throw fail('Parameters "latitude" and "longitude" must be numbers.');
  }
  if (latitude === 0 && longitude === 0) {
    return { shopList: [] }; // the app's "no location yet"
  }
  const point = new Parse.GeoPoint(latitude, longitude);

  const bookmarks = await new Parse.Query('BookmarkDetail').equalTo('user', me).exists('restaurant').select('restaurant').limit(5000).find(M);
  const ids = [...new Set(bookmarks.map(b => b.get('restaurant').id))];
  if (!ids.length) return { shopList: [] };

  const shops = await new Parse.Query('Restaurant')
    .containedIn('objectId', ids)
    .notEqualTo('permanentlyClosed', true)
    .withinKilometers('location', point, RECOMMEND_SHOP_RADIUS_KM, true)
    .limit(RECOMMEND_SHOP_MAX)
    .find(M);
  if (!shops.length) return { shopList: [] };

  const survey = new Parse.Object('RecommendBookmarkShopSurvey');
  survey.set('user', me);
  survey.set('location', point);
  survey.set('deviceType', str(req.params.deviceType, 'deviceType'));
  survey.set('shopId', shops.map(s => s.id));
  survey.set('click', false);
  survey.setACL(ownerOnly(me));
  await survey.save(null, M);

  if (req.params.saveNotification === true) {
    const names = shops.slice(0, 3).map(s => s.get('name')).filter(Boolean).join(', ');
    const note = new Parse.Object('Notifications');
    note.set('toUser', me);
    note.set('type', 'recommendBookmarkShop');
    note.set('notifyText', `你收藏的${names} 在附近，一起去看看?`);
    note.set('location', point);
    note.set('surveyObjectId', survey.id);
    note.setACL(ownerOnly(me));
    await note.save(null, M);
  }
  return { shopList: shops, recommendSurveyObject: survey };
});

// ---------------------------------------------------------------------------------------------
// Meal page (ui/main/MealScrollViewActivity). The photos of a meal are the Photo rows whose
// mealID is the meal's id; photos an admin disabled are left out.
Parse.Cloud.define('getMealDetailsAndPhotos', async req => {
  const mealIDs = Array.isArray(req.params.mealIDs) ? req.params.mealIDs.filter(id => typeof id === 'string') : [];
  if (!mealIDs.length) return [];
  const photos = await new Parse.Query('Photo')
    .containedIn('mealID', mealIDs)
    .notEqualTo('disable', true)
    .include('user')
    .include('restaurantPointer')
    .ascending('createdAt')
    .limit(MEAL_PHOTOS_MAX)
    .find(M);
  const byMeal = new Map(mealIDs.map(id => [id, []]));
  for (const photo of photos) byMeal.get(photo.get('mealID')).push(photo);
  // In the order asked for, as the app matches each answer to its meal by mealID.
  return mealIDs.filter(id => byMeal.get(id).length).map(id => ({ mealID: id, mealPhotos: byMeal.get(id) }));
});

// Admin actions from the photo menu: {photoID, disableStatus: 1 photo | 2 dish} and {photoID}.
async function adminPhoto(req) {
  const user = requireUser(req);
  const admin = await new Parse.Query(Parse.Role).equalTo('name', 'admin').equalTo('users', Parse.User.createWithoutData(user.id)).first(M);
  if (!admin) throw fail('Only an admin may do this.', Parse.Error.OPERATION_FORBIDDEN);
  return new Parse.Query('Photo').get(str(req.params.photoID, 'photoID', { required: true }), M);
}

Parse.Cloud.define('cloud_name_disable_photo', async req => {
  const photo = await adminPhoto(req);
  const status = int(req.params.disableStatus);
  if (status === 1) photo.set('disable', true);
  else if (status === 2) photo.set('disableDish', true);
  else throw fail('Parameter "disableStatus" must be 1 (photo) or 2 (dish).');
  await photo.save(null, M);
  return { photoID: photo.id, disableStatus: status };
});

Parse.Cloud.define('cloud_name_high_quality_photo', async req => {
  const photo = await adminPhoto(req);
  photo.set('highQuality', true);
  await photo.save(null, M);
  return { photoID: photo.id, highQuality: true };
});

// ---------------------------------------------------------------------------------------------
// Fire-and-forget calls of ui/model/MenuUtils (and of the screens that name them literally).

// {type, searchString} -> {type, completed}: marks the caller's newbie mission of that type done
// (a CompleteMission row, category "newbie", which cloud_check_newbie_missions_function counts).
// The "search" mission needs a non-empty searchString; an unknown type is an error.
Parse.Cloud.define('completeNewbieMission', async req => {
  const user = requireUser(req);
  const me = Parse.User.createWithoutData(user.id);
  const type = str(req.params.type, 'type', { required: true });
  const mission = await new Parse.Query('NewbieMission').equalTo('type', type).first(M);
  if (!mission) throw fail(`No newbie mission of type ${type}.`, Parse.Error.OBJECT_NOT_FOUND);
  if (type === 'search' && !str(req.params.searchString, 'searchString').trim()) {
    return { type, completed: false };
  }
  const existing = await new Parse.Query('CompleteMission').equalTo('user', me).equalTo('category', 'newbie')
    .equalTo('type', type).first(M);
  if (!existing) {
    const row = new Parse.Object('CompleteMission');
    row.set('user', me);
    row.set('category', 'newbie');
    row.set('type', type);
    row.set('mission', mission);
    row.set('completed', true);
    row.setACL(ownerOnly(me));
    await row.save(null, M);
  }
  return { type, completed: true };
});

// {mealID, restaurantID} -> {mealID, restaurantID, photoCount}: moves the caller's meal and its
// photos to the shop (Meals.restaurant, Photo.restaurantPointer and Photo.restaurant, its name).
Parse.Cloud.define('updateMealRestaurant', async req => {
  const user = requireUser(req);
  const mealID = str(req.params.mealID, 'mealID', { required: true });
  const shop = await new Parse.Query('Restaurant').get(str(req.params.restaurantID, 'restaurantID', { required: true }), M);
  const meal = await new Parse.Query('Meals').get(mealID, M);
  if (!meal.get('user') || meal.get('user').id !== user.id) {
    throw fail('Only the author may move this meal.', Parse.Error.OPERATION_FORBIDDEN);
  }
  meal.set('restaurant', shop);
  await meal.save(null, M);
  const photos = await new Parse.Query('Photo').equalTo('mealID', mealID).limit(MEAL_PHOTOS_MAX).find(M);
  for (const photo of photos) {
    photo.set('restaurantPointer', shop);
    photo.set('restaurant', shop.get('name') || '');
  }
  await Parse.Object.saveAll(photos, M);
  return { mealID, restaurantID: shop.id, photoCount: photos.length };
});

// A UserScores row of the caller's (the bonus list and the notification list read them).
async function addScore(me, fields) {
  const score = new Parse.Object('UserScores');
  score.set(Object.assign({ user: me }, fields));
  score.setACL(publicReadOwnerWrite(me));
  await score.save(null, M);
}

// {type} -> {type, count, completed}: one action of today towards the DailyMission of that type.
// The day's row is the caller's CompleteMission (category "daily") created today (UTC), as
// parse_get_day_mission reads it; reaching the mission's count credits its points once.
Parse.Cloud.define('swift_complete_daily_mission', async req => {
  const user = requireUser(req);
  const me = Parse.User.createWithoutData(user.id);
  const type = str(req.params.type, 'type', { required: true });
  const mission = await new Parse.Query('DailyMission').equalTo('type', type).first(M);
  if (!mission) throw fail(`No daily mission of type ${type}.`, Parse.Error.OBJECT_NOT_FOUND);
  const today = new Date();
  today.setUTCHours(0, 0, 0, 0);
  let row = await new Parse.Query('CompleteMission').equalTo('user', me).equalTo('category', 'daily')
    .equalTo('type', type).greaterThanOrEqualTo('createdAt', today).first(M);
  if (!row) {
    row = new Parse.Object('CompleteMission');
    row.set({ user: me, category: 'daily', type, count: 0, completed: false });
    row.setACL(publicReadOwnerWrite(me));
  }
  const wasCompleted = row.get('completed') === true;
  const count = int(row.get('count')) + 1;
  const completed = count >= Math.max(1, int(mission.get('count')));
  row.set({ count, completed });
  await row.save(null, M);
  if (completed && !wasCompleted) {
    await addScore(me, { type: 'dailyMission', points: int(mission.get('points')) });
  }
  return { type, count, completed };
});

// {type: follow|post} -> {type, level, notified}: a level reached and not yet announced gets its
// "<t>LevelUp" UserScores row (what the notification list shows as a level-up).
const NOTIFY_LEVEL_TYPES = { follow: 'follow', post: 'checkin' };

Parse.Cloud.define('swift_notify_achievement', async req => {
  const user = requireUser(req);
  const me = Parse.User.createWithoutData(user.id);
  const type = str(req.params.type, 'type', { required: true });
  const levelType = NOTIFY_LEVEL_TYPES[type];
  if (!levelType) throw fail(`Unknown achievement type ${type}.`);
  const [counts, levels] = await Promise.all([levelCounts(me), levelsOf(levelType)]);
  const reached = reachedLevel(levels, counts[levelType]);
  const scoreType = `${levelType}LevelUp`;
  const announced = await new Parse.Query('UserScores').equalTo('user', me).equalTo('type', scoreType)
    .greaterThanOrEqualTo('level', reached.level).count(M);
  if (reached.level < 1 || announced > 0) return { type, level: reached.level, notified: false };
  await addScore(me, { type: scoreType, level: reached.level, points: 0 });
  return { type, level: reached.level, notified: true };
});

// {photoID} -> {photoID, awarded}: a post at a shop the caller bookmarked earns the
// bookmark-and-post bonus, once per shop.
Parse.Cloud.define('swift_check_post_bongo', async req => {
  const user = requireUser(req);
  const me = Parse.User.createWithoutData(user.id);
  const photoID = str(req.params.photoID, 'photoID', { required: true });
  const photo = await new Parse.Query('Photo').get(photoID, M); // 101 when unknown
  if (!photo.get('user') || photo.get('user').id !== user.id) {
    throw fail('Only the author can check this photo.', Parse.Error.OPERATION_FORBIDDEN);
  }
  const shop = photo.get('restaurantPointer');
  if (!shop) return { photoID, awarded: false };
  const [bookmarked, awarded] = await Promise.all([
    new Parse.Query('BookmarkDetail').equalTo('user', me).equalTo('restaurant', shop).count(M),
    new Parse.Query('UserScores').equalTo('user', me).equalTo('type', 'BookmarkedAndPostAtTheSameRestaurant')
      .equalTo('restaurant', shop).count(M),
  ]);
  if (!bookmarked || awarded) return { photoID, awarded: false };
  await addScore(me, { type: 'BookmarkedAndPostAtTheSameRestaurant', points: BOOKMARK_POST_POINTS, photo, restaurant: shop });
  return { photoID, awarded: true };
});

// {} -> {photoCount, pinCount}: recounts the caller's _User.photoCount (Photo rows, not disabled)
// and pinCount (check-ins: Meals at a shop, what the badge missions' checkinCount is compared to)
// after an upload.
Parse.Cloud.define('swift_check_bookmark_bongo', async req => {
  const user = requireUser(req);
  const me = Parse.User.createWithoutData(user.id);
  const [photoCount, pinCount] = await Promise.all([
    new Parse.Query('Photo').equalTo('user', me).notEqualTo('disable', true).count(M),
    new Parse.Query('Meals').equalTo('user', me).exists('restaurant').count(M),
  ]);
  me.set({ photoCount, pinCount });
  await me.save(null, M);
  return { photoCount, pinCount };
});
