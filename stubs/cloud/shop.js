// Stand-in for the app's production Parse cloud code of shop pages and booking: every function computes its answer from the database.
//
// Function names = the app's R.string resource values or the literal names the app calls. Callers,
// params and result shapes (integers stay integers, objects are maps, Parse objects are Parse objects):
//
//   updateRestaurantViews                  ui/shopinfo/ShopInfoActivity.onCreate
//       {restaurantId} -> {restaurantId, views}; adds 1 to Restaurant.views.
//   updateRestaurantButtonCounts           ui/shopinfo/ShopInfoActivity.callShopStatics
//       {restaurantId, type: 0 photo | 1 call | 2 map} -> {restaurantId, type, count}; adds 1 to
//       Restaurant.photoButtonCount / callButtonCount / mapButtonCount.
//   checkRestaurantServiceAchievement      ui/shopinfo/ShopInfoActivity.onCreate
//       {shopId} -> [Achieve objects] newly earned by the caller for visiting a shop that offers a
//       service: Achieve rows of type "shopService" whose serviceTypeId is one of the shop's
//       Restaurant.serviceType ids (all service types when the row has none), not yet in the
//       caller's `certification` relation. Each is added to the relation and credited as a
//       UserScores row {user, points, type: "badgeScore", badge}.
//   getBookingRecords                      ui/Booking/BookingListFragment
//       {} -> [BookingRecord objects of the caller, restaurant included], newest booking first.
//   cloud_function_booking_shop            ui/Booking/BookingAvailableShopFragment / Activity
//       {searchString?, latitude?, longitude?} -> [Restaurant objects] with ms_booking_enable true,
//       not permanently closed, name or branch containing searchString, nearest first when a
//       location is given; at most 50. Both callers search "可預約" ("bookable"): that word is the
//       ms_booking_enable filter itself, so it is taken out before the name match.
//   cloud_function_booking_cancel          ui/Booking/BookingDetailActivity.cancelBooking
//       {id} -> {id, ms_status: "cancel"}; only the caller's own confirmed booking, and only
//       before its time.
//   check_in_search_restaurant             ui/post/CheckInActivity (getString(2131951837))
//       {searchString?, latitude?, longitude?, withoutLocation?, skip?: page index} -> [Restaurant
//       objects]: lib/restaurants.js checkInSearch, which post.js's parse_cloud_get_restaurant is too.
//   achieveShareToFacebook                 ui/post/EditPostActivity (after a Facebook share)
//       {} -> {completed: true, newlyCompleted: bool}; records the caller's CompleteMission row
//       {category: "special", type: "shareFacebook", completed: true} once.
//
//   Trigger beforeSave(Restaurant): searchName = the lower-cased name, which the check-in search
//       without a location matches with whereContains on the lower-cased typed name (CheckInActivity,
//       MultiPostCheckInActivity).
//
// updateMealRestaurant (EditPostActivity) is start.js's function (MenuUtils calls it too).
// The shop page's follow button (ShopUserComeListAdapter, R.string.parse_function_update_user_follow_status)
// calls start.js's cloud_function_update_follow: the string's value names that function.
'use strict';

/* global Parse */

const { M, fail, requireUser, str, int } = require('./lib/util');
const { geoPointOf, restaurantNameQuery, checkInSearch } = require('./lib/restaurants');

const BUTTON_COUNT_KEYS = ['photoButtonCount', 'callButtonCount', 'mapButtonCount'];
const BOOKING_SHOP_MAX = 50;
const BOOKABLE_WORD = '可預約';

// ---------------------------------------------------------------------------------------------
Parse.Cloud.beforeSave('Restaurant', req => {
  if (req.object.dirty('name')) req.object.set('searchName', String(req.object.get('name') || '').toLowerCase());
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('updateRestaurantViews', async req => {
  const restaurantId = str(req.params.restaurantId, 'restaurantId', { required: true });
  const shop = await new Parse.Query('Restaurant').get(restaurantId, M); // 101 when unknown
  shop.increment('views');
  await shop.save(null, M);
  return { restaurantId, views: int(shop.get('views')) };
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('updateRestaurantButtonCounts', async req => {
  const restaurantId = str(req.params.restaurantId, 'restaurantId', { required: true });
  const type = req.params.type;
  if (!Number.isInteger(type) || !BUTTON_COUNT_KEYS[type]) {
    throw fail('Parameter "type" must be 0 (photo), 1 (call) or 2 (map).');
  }
  const key = BUTTON_COUNT_KEYS[type];
  const shop = await new Parse.Query('Restaurant').get(restaurantId, M);
  shop.increment(key);
  await shop.save(null, M);
  return { restaurantId, type, count: int(shop.get(key)) };
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('checkRestaurantServiceAchievement', async req => {
  const user = requireUser(req);
  const shopId = str(req.params.shopId, 'shopId', { required: true });
  const shop = await new Parse.Query('Restaurant').get(shopId, M);
  const services = Array.isArray(shop.get('serviceType')) ? shop.get('serviceType') : [];
  const serviceIds = services.map(s => s && s.objectId).filter(Boolean);
  if (!serviceIds.length) return [];

  const me = await new Parse.Query(Parse.User).get(user.id, M);
  const owned = await me.relation('certification').query().select('objectId').limit(10000).find(M);
  const ownedIds = owned.map(a => a.id);

  const candidates = await Parse.Query.or(
    new Parse.Query('Achieve').equalTo('type', 'shopService').containedIn('serviceTypeId', serviceIds),
    new Parse.Query('Achieve').equalTo('type', 'shopService').doesNotExist('serviceTypeId')
  )
    .notContainedIn('objectId', ownedIds)
    .ascending('createdAt')
    .find(M);
  if (!candidates.length) return [];

  const certification = me.relation('certification');
  candidates.forEach(achieve => certification.add(achieve));
  await me.save(null, M);

  const scores = candidates.map(achieve => {
    const score = new Parse.Object('UserScores');
    score.set('user', me);
    score.set('points', int(achieve.get('points')));
    score.set('type', 'badgeScore');
    score.set('badge', achieve);
    const acl = new Parse.ACL(me);
    acl.setPublicReadAccess(true);
    score.setACL(acl);
    return score;
  });
  await Parse.Object.saveAll(scores, M);
  return candidates;
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('getBookingRecords', async req => {
  const user = requireUser(req);
  return new Parse.Query('BookingRecord')
    .equalTo('user', Parse.User.createWithoutData(user.id))
    .include('restaurant')
    .descending('ms_booking_datetime')
    .limit(1000)
    .find(M);
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('cloud_function_booking_shop', async req => {
  requireUser(req);
  const searchString = str(req.params.searchString, 'searchString').split(BOOKABLE_WORD).join(' ').trim();
  const query = restaurantNameQuery(searchString)
    .equalTo('ms_booking_enable', true)
    .notEqualTo('permanentlyClosed', true)
    .limit(BOOKING_SHOP_MAX);
  const here = geoPointOf(req.params);
  if (here) query.near('location', here);
  else query.ascending('name');
  return query.find(M);
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('cloud_function_booking_cancel', async req => {
  const user = requireUser(req);
  const id = str(req.params.id, 'id', { required: true });
  const booking = await new Parse.Query('BookingRecord').get(id, M);
  const owner = booking.get('user');
  if (!owner || owner.id !== user.id) {
    throw fail('This booking is not yours.', Parse.Error.OPERATION_FORBIDDEN);
  }
  if (booking.get('ms_status') !== 'confirmed') {
    throw fail('Only a confirmed booking can be cancelled.');
  }
  const when = booking.get('ms_booking_datetime');
  if (when instanceof Date && when.getTime() <= Date.now()) {
    throw fail('This booking has already taken place.');
  }
  booking.set('ms_status', 'cancel');
  await booking.save(null, M);
  return { id, ms_status: 'cancel' };
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('check_in_search_restaurant', checkInSearch);

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('achieveShareToFacebook', async req => {
  const user = requireUser(req);
  const me = Parse.User.createWithoutData(user.id);
  const done = await new Parse.Query('CompleteMission')
    .equalTo('user', me)
    .equalTo('category', 'special')
    .equalTo('type', 'shareFacebook')
    .equalTo('completed', true)
    .first(M);
  if (done) return { completed: true, newlyCompleted: false };
  const mission = new Parse.Object('CompleteMission');
  mission.set({ user: me, category: 'special', type: 'shareFacebook', completed: true });
  const acl = new Parse.ACL(me);
  acl.setPublicReadAccess(true);
  mission.setACL(acl);
  await mission.save(null, M);
  return { completed: true, newlyCompleted: true };
});
