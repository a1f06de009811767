// Stand-in for the app's production Parse cloud code of the wall and photo interactions: every function computes its answer from the database.
//
// Function names = the app's R.string resource names (the string's value is set to the same
// name). Callers, params and result shapes (integers stay integers, objects are maps, Parse
// objects are Parse objects):
//
//   getFollowingMeals        ui/navigationdrawer/DrawerMainWallFragment (Following tab)
//       {limit?, oldestPostDate?: Date, platform} -> [{meal: Meals (user, restaurant included),
//       mealPhotos: [Photo]}]: meals of the users the caller follows and of the caller, with
//       photos, newest lastCreatedAt first, older than oldestPostDate when given, `limit` (20).
//   getExploreTabMeals       DrawerMainWallFragment (For you tab)
//       {platform, latitude?, longitude?} -> [{meal, mealPhotos, user, restaurant} |
//       {googleAdObject: GoogleAdMob}]: meals of users the caller does not follow (not the
//       caller's), at a restaurant within EXPLORE_RADIUS_KM when a position is given, newest
//       first, at most FEED_MAX; an ad row after every AD_EVERY meals.
//   getTrendingTabMeals      DrawerMainWallFragment (Trending tab)
//       {platform} -> same shape: meals of the last TRENDING_DAYS days ranked by the likes plus
//       comments of their photos (ties: newest first), at most FEED_MAX, with ad rows.
//   getMenuQuickNav          DrawerMainWallFragment.setupDataOfQuickNav
//       {} -> {type: int (0 explore, 1 subject, 2 meal, 3 voucher, 4 keyword),
//       menuQuickNavObject: MenuQuickNav}: the first MenuQuickNav row by `order` whose
//       startDate/endDate (when set) hold now; none -> error 101.
//   cloud_check_achievement  (also the value of photo_comment_list_activity_0104)
//       {type: like|comment|bookmark} -> {type, count: int}: recounts the caller's likes /
//       comments (Activity rows from the caller) or bookmarks (BookmarkDetail rows) and stores
//       <type>Count in the caller's UserLevelData (created if missing).
//   commentCampaignReward    (the value of photo_comment_list_activity_00f9)
//       {type: "comment", photoID, comment} -> {} when no CommentCampaign runs for the photo's
//       meal; {isExpired: true} past its endDate; {isBlocked: true} for a user in its
//       blockedUsers; {isDuplicated: true} when the caller was rewarded already; else a
//       CommentCampaignReward row is saved, remainingCount goes down by one and the answer is
//       {remainingCount: int (left before this reward; 0 = none left), groupInfo, groupName}.
//   Trigger beforeSave(Photo): Photo.hashtags = the distinct "#tag" words of photoDescription
//       (ui/hashtag/HashTagActivity finds a tag's photos with whereEqualTo("hashtags", "#tag")).
//   Trigger afterDelete(Photo) (the own-photo menu's delete): the meal's photoCount, firstPhoto and
//       lastCreatedAt follow the photos left (server-values.js keepMeal); a meal left without photos is deleted.
//   disablePhoto             DrawerMainWallFragment (staff)  {photoID, disableStatus: 1|2} ->
//       {photoID, disableStatus}; sets Photo.disableStatus (disabled photos leave the feeds).
//   highQualityPhoto         DrawerMainWallFragment (staff)  {photoID} -> {photoID,
//       highQuality: true}; sets Photo.highQuality.
//   Trigger beforeSave(_User): a user's `following` relation gaining (losing) a user, as the
//       wall card's follow button saves it with the follower's own row (MainWallRecyclerAdapter;
//       the SDK refuses to save another user's row), raises (lowers) that user's
//       follow_user_count by one and adds (removes) the follower in their `follower` relation.
//       It also keeps searchName, the lower-cased displayName, which the mention lists search with
//       whereContains on the lower-cased typed name (MultiPostCaptionActivity, PhotoCommentListActivity).
'use strict';

/* global Parse */

const { M, fail, requireUser, str, int } = require('./lib/util');
const { keepMeal } = require('./server-values');

const FOLLOWING_PAGE = 20;
const FEED_MAX = 30;
const AD_EVERY = 10;
const EXPLORE_RADIUS_KM = 20;
const TRENDING_DAYS = 7;

// ---------------------------------------------------------------------------------------------
async function followingIds(user) {
  const list = await user.relation('following').query().select('objectId').limit(10000).find(M);
  return list.map(u => u.id);
}

// The photos of each meal (by Photo.mealID), in post order, without disabled ones.
async function photosOf(meals) {
  const ids = meals.map(m => m.get('mealID')).filter(Boolean);
  if (!ids.length) return new Map();
  const photos = await new Parse.Query('Photo').containedIn('mealID', ids)
    .ascending('createdAt').limit(10000).find(M);
  const byMeal = new Map();
  for (const p of photos) {
    if (int(p.get('disableStatus')) > 0) continue;
    const list = byMeal.get(p.get('mealID')) || [];
    list.push(p);
    byMeal.set(p.get('mealID'), list);
  }
  for (const list of byMeal.values()) {
    list.sort((a, b) => int(a.get('sortIndex')) - int(b.get('sortIndex')));
  }
  return byMeal;
}

function mealQuery() {
  return new Parse.Query('Meals').include('user').include('restaurant').greaterThan('photoCount', 0);
}

async function ads() {
  return new Parse.Query('GoogleAdMob').ascending('order').limit(100).find(M);
}

// [{meal, mealPhotos, user, restaurant}] with an ad row after every AD_EVERY meals.
async function feedRows(meals) {
  const byMeal = await photosOf(meals);
  const adRows = await ads();
  const rows = [];
  let shown = 0;
  for (const meal of meals) {
    const mealPhotos = byMeal.get(meal.get('mealID'));
    if (!mealPhotos || !mealPhotos.length) continue;
    const row = { meal, mealPhotos };
    if (meal.get('user')) row.user = meal.get('user');
    if (meal.get('restaurant')) row.restaurant = meal.get('restaurant');
    rows.push(row);
    shown++;
    if (adRows.length && shown % AD_EVERY === 0) {
      rows.push({ googleAdObject: adRows[(shown / AD_EVERY - 1) % adRows.length] });
    }
  }
  return rows;
}

Parse.Cloud.define('getFollowingMeals', async req => {
  const user = requireUser(req);
  const limit = req.params.limit === undefined ? FOLLOWING_PAGE : Math.max(1, int(req.params.limit));
  const authors = (await followingIds(user)).concat(user.id)
    .map(id => Parse.User.createWithoutData(id));
  const q = mealQuery().containedIn('user', authors).descending('lastCreatedAt').limit(limit);
  if (req.params.oldestPostDate) {
    q.lessThan('lastCreatedAt', new Date(req.params.oldestPostDate));
  }
  const meals = await q.find(M);
  const byMeal = await photosOf(meals);
  return meals.filter(m => (byMeal.get(m.get('mealID')) || []).length)
    .map(meal => ({ meal, mealPhotos: byMeal.get(meal.get('mealID')) }));
});

Parse.Cloud.define('getExploreTabMeals', async req => {
  const user = requireUser(req);
  const notAuthors = (await followingIds(user)).concat(user.id)
    .map(id => Parse.User.createWithoutData(id));
  const q = mealQuery().notContainedIn('user', notAuthors).descending('lastCreatedAt').limit(FEED_MAX);
  const lat = Number(req.params.latitude);
  const lng = Number(req.params.longitude);
  if (req.params.latitude !== undefined && req.params.longitude !== undefined &&
      Number.isFinite(lat) && Number.isFinite(lng) && (lat !== 0 || lng !== 0)) {
    const near = new Parse.Query('Restaurant')
      .withinKilometers('location', new Parse.GeoPoint(lat, lng), EXPLORE_RADIUS_KM);
    q.matchesQuery('restaurant', near);
  }
  return feedRows(await q.find(M));
});

Parse.Cloud.define('getTrendingTabMeals', async req => {
  requireUser(req);
  const since = new Date(Date.now() - TRENDING_DAYS * 24 * 3600 * 1000);
  const meals = await mealQuery().greaterThanOrEqualTo('lastCreatedAt', since)
    .descending('lastCreatedAt').limit(1000).find(M);
  const byMeal = await photosOf(meals);
  const score = meal => (byMeal.get(meal.get('mealID')) || [])
    .reduce((sum, p) => sum + int(p.get('likeCount')) + int(p.get('commentCount')), 0);
  const ranked = meals.map((meal, i) => ({ meal, i, s: score(meal) }))
    .sort((a, b) => b.s - a.s || a.i - b.i)
    .slice(0, FEED_MAX).map(x => x.meal);
  return feedRows(ranked);
});

// ---------------------------------------------------------------------------------------------
const HASHTAG = /#[^\s#@,.!?;:'"()[\]{}<>\uFF0C\u3002\uFF01\uFF1F]+/gu;

Parse.Cloud.beforeSave('Photo', req => {
  const photo = req.object;
  if (!photo.dirty('photoDescription') && photo.existed()) return;
  const text = photo.get('photoDescription') || '';
  photo.set('hashtags', Array.from(new Set(text.match(HASHTAG) || [])));
});

Parse.Cloud.afterDelete('Photo', async req => {
  const mealID = req.object.get('mealID');
  if (!mealID) return;
  const meal = await new Parse.Query('Meals').equalTo('mealID', mealID).first(M);
  if (!meal) return;
  if (await keepMeal(meal) === 0) await meal.destroy(M);
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('getMenuQuickNav', async req => {
  requireUser(req);
  const now = new Date();
  const rows = await new Parse.Query('MenuQuickNav').ascending('order').limit(1000).find(M);
  const row = rows.find(r => (!r.get('startDate') || r.get('startDate') <= now) &&
    (!r.get('endDate') || now < r.get('endDate')));
  if (!row) throw fail('No quick navigation is running.', Parse.Error.OBJECT_NOT_FOUND);
  return { type: int(row.get('type')), menuQuickNavObject: row };
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('cloud_check_achievement', async req => {
  const user = requireUser(req);
  const type = str(req.params.type, 'type', { required: true });
  let count;
  if (type === 'like' || type === 'comment') {
    count = await new Parse.Query('Activity').equalTo('fromUser', user).equalTo('type', type).count(M);
  } else if (type === 'bookmark') {
    count = await new Parse.Query('BookmarkDetail').equalTo('user', user).count(M);
  } else {
    throw fail(`Unknown achievement type "${type}".`);
  }
  let data = await new Parse.Query('UserLevelData').equalTo('user', user).first(M);
  if (!data) {
    data = new Parse.Object('UserLevelData');
    data.set('user', user);
    const acl = new Parse.ACL(user);
    data.setACL(acl);
  }
  data.set(`${type}Count`, count);
  await data.save(null, M);
  return { type, count };
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('commentCampaignReward', async req => {
  const user = requireUser(req);
  const photoID = str(req.params.photoID, 'photoID', { required: true });
  const photo = await new Parse.Query('Photo').get(photoID, M);
  const mealID = photo.get('mealID');
  if (!mealID) return {};
  const campaign = await new Parse.Query('CommentCampaign').equalTo('mealID', mealID)
    .descending('createdAt').first(M);
  if (!campaign) return {};
  if (campaign.get('endDate') && campaign.get('endDate') <= new Date()) return { isExpired: true };
  if ((campaign.get('blockedUsers') || []).includes(user.id)) return { isBlocked: true };
  const already = await new Parse.Query('CommentCampaignReward').equalTo('campaign', campaign)
    .equalTo('user', user).first(M);
  if (already) return { isDuplicated: true };
  const remaining = int(campaign.get('remainingCount'));
  if (remaining <= 0) return { remainingCount: 0 };
  const reward = new Parse.Object('CommentCampaignReward');
  reward.set('campaign', campaign);
  reward.set('user', user);
  reward.set('photo', photo);
  reward.set('comment', str(req.params.comment, 'comment'));
  reward.setACL(new Parse.ACL(user));
  await reward.save(null, M);
  campaign.increment('remainingCount', -1);
  await campaign.save(null, M);
  return {
    remainingCount: remaining,
    groupInfo: campaign.get('groupInfo') || '',
    groupName: campaign.get('groupName') || '',
  };
});

// ---------------------------------------------------------------------------------------------
// Staff moderation: the app shows these options to the users of R.array.testdata; the server
// checks the caller's _User.staff flag (set by an administrator with the master key).
async function requireStaff(req) {
  const user = requireUser(req);
  await user.fetch(M);
  if (user.get('staff') !== true) {
    throw fail('Only staff may moderate photos.', Parse.Error.OPERATION_FORBIDDEN);
  }
  return user;
}

Parse.Cloud.define('disablePhoto', async req => {
  await requireStaff(req);
  const photoID = str(req.params.photoID, 'photoID', { required: true });
  const status = int(req.params.disableStatus);
  if (status !== 1 && status !== 2) throw fail('disableStatus must be 1 or 2.');
  const photo = await new Parse.Query('Photo').get(photoID, M);
  photo.set('disableStatus', status);
  await photo.save(null, M);
  return { photoID, disableStatus: status };
});

Parse.Cloud.define('highQualityPhoto', async req => {
  await requireStaff(req);
  const photoID = str(req.params.photoID, 'photoID', { required: true });
  const photo = await new Parse.Query('Photo').get(photoID, M);
  photo.set('highQuality', true);
  await photo.save(null, M);
  return { photoID, highQuality: true };
});


// ---------------------------------------------------------------------------------------------
// The followed user's side of a follow: only a change of the relation counts (a user already
// followed, or not followed, is left as it is).
Parse.Cloud.beforeSave(Parse.User, async req => {
  if (req.object.dirty('displayName')) req.object.set('searchName', String(req.object.get('displayName') || '').toLowerCase());
  const op = req.object.op('following');
  if (!req.object.id || !op || !(op instanceof Parse.Op.Relation)) return;
  const follower = Parse.User.createWithoutData(req.object.id);
  const followed = new Set(await followingIds(follower));
  const changes = (op.relationsToAdd || []).filter(id => !followed.has(id)).map(id => [id, 1])
    .concat((op.relationsToRemove || []).filter(id => followed.has(id)).map(id => [id, -1]));
  for (const [id, step] of changes) {
    const user = Parse.User.createWithoutData(id);
    user.increment('follow_user_count', step);
    if (step > 0) user.relation('follower').add(follower);
    else user.relation('follower').remove(follower);
    await user.save(null, M);
  }
});
