// Stand-in for the app's production Parse cloud code of explore and search: every function computes its answer from the database.
//
// Function names = the app's R.string values (strings_explore.xml). Callers, params and results:
//
//   service_get_popular_photo      DrawerExploreFragment.queryDefaultPhotoFirst
//       {skip} -> [Meals objects with firstPhoto (Photo), restaurant, user included], the meals
//       whose first photo has the most likes (then the newest), 100 a page from offset skip.
//   service_get_latest_photo       DrawerExploreFragment.queryDefaultPhoto / queryCustomPhoto
//       {skip} -> the same Meals shape, newest first, 100 a page from offset skip.
//   service_search_photo           DrawerExploreFragment.queryDefaultPhotoSearch / queryCustomPhotoSearch
//       {keywordString, latitude?, longitude?, lowerRange?, upperRange?, skip?: page index}
//       -> Meals (same shape) whose restaurant name/branch/address or first photo's category or
//       description contains the keyword (any meal for ""), whose restaurant's price range meets
//       [lowerRange, upperRange] and, with a position, lies within 30 km (nearest first; else
//       newest first). 30 a page.
//   cloud_shop_query               DrawerExploreFragment.queryDefaultShop / queryCustomShop /
//                                  queryDefaultShopFirst / shopQueryOld (the app also names it
//                                  through the pinned string drawer_explore_fragment_00ea)
//       {searchString?, latitude?, longitude?, lowerRange?, upperRange?, skip?: page index}
//       -> [Restaurant objects, shopPhoto (Photo) included] not permanently closed, matching the
//       keyword in name/branch/address/formattedAddress and the price range; with a position
//       within 30 km nearest first, else most photos first (shops without a count last, as on
//       the hosted MongoDB Parse). 20 a page.
//   service_get_broadcast_from_admin  DrawerExploreFragment.onResume (ticker)
//       {} -> [{content, mealId, photoId}] from ExploreBroadcast rows (content, meal: Pointer
//       <Meals>) with active true, by `order`; mealId is the meal's mealID, photoId its first
//       photo's id ("" when missing).
//   parse_discover_default_user    DrawerExploreFragment.queryDefaultUser(First); also
//                                  RecommendUserFragment (string ParseCloudGetRecommendedUser)
//       {searchString?} -> [_User], at most 30, never the caller: with a search string the users
//       whose displayName contains it; else users with photos, most photos first.
//   cloud_get_search_suggestion    DrawerExploreFragment (keyword row); also
//                                  ExploreSearchActivity (string function_get_explore_user_search_suggestion)
//       {keyword?} -> [String] at most 10: with a keyword the names of restaurants and promoted
//       keywords containing it; else the promoted keywords (ExplorePromoteSearchKeyword) in order.
//   google_place_auto_fill_in      SelectPositionActivity
//       {searchString} -> String: the JSON of an autocomplete answer {predictions: [{description,
//       place_id, terms: [{value}]}]} built from RecommendLocation names and Restaurant addresses
//       containing the text (at most 5).
//   function_update_achievement    ExploreSearchActivity (after a search)
//       {type} -> {type, completed}: completes the caller's newbie mission of that type (a
//       CompleteMission row, category "newbie") once; completed = a row exists now.
//
// The follow buttons and the "no photo yet" reminder on the recommend-follow screens use
// start.js's functions: strings_explore.xml names cloud_function_update_follow and
// clouldFunctionGetRecommendUserFollowMessage for them.
'use strict';

/* global Parse */
const { M, fail, requireUser, str, int } = require('./lib/util');

const MEAL_PAGE = 100;
const SEARCH_PAGE = 30;
const SHOP_PAGE = 20;
const RADIUS_KM = 30;

function escapeRegex(s) {
  return s.replace(/[.*+?^${}()|[\]\\]/g, '\\$&');
}

function contains(value, keyword) {
  return typeof value === 'string' && value.toLowerCase().includes(keyword.toLowerCase());
}

// The price filter the app sends: both bounds or none. A restaurant passes when its range
// meets the asked one.
function priceBounds(params) {
  if (params.lowerRange === undefined || params.upperRange === undefined) return null;
  return { lower: int(params.lowerRange), upper: int(params.upperRange) };
}

function priceMatches(restaurant, bounds) {
  if (!bounds) return true;
  if (!restaurant) return false;
  const lo = restaurant.get('lowerRange');
  const hi = restaurant.get('upperRange');
  if (typeof lo !== 'number' || typeof hi !== 'number') return false;
  return lo <= bounds.upper && hi >= bounds.lower;
}

function position(params) {
  const lat = Number(params.latitude);
  const lng = Number(params.longitude);
  if (params.latitude === undefined || params.longitude === undefined) return null;
  if (!Number.isFinite(lat) || !Number.isFinite(lng)) throw fail('latitude/longitude must be numbers.');
  return new Parse.GeoPoint(lat, lng);
}

function mealQuery() {
  return new Parse.Query('Meals').exists('firstPhoto').include(['firstPhoto', 'restaurant', 'user']);
}

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('service_get_popular_photo', async req => {
  requireUser(req);
  const skip = Math.max(0, int(req.params.skip));
  const meals = await mealQuery().descending('createdAt').limit(1000).find(M);
  meals.sort((a, b) => {
    const la = a.get('firstPhoto').get('likeCount') || 0;
    const lb = b.get('firstPhoto').get('likeCount') || 0;
    return lb - la || b.createdAt - a.createdAt;
  });
  return meals.slice(skip, skip + MEAL_PAGE);
});

Parse.Cloud.define('service_get_latest_photo', async req => {
  requireUser(req);
  const skip = Math.max(0, int(req.params.skip));
  return mealQuery().descending('createdAt').skip(skip).limit(MEAL_PAGE).find(M);
});

Parse.Cloud.define('service_search_photo', async req => {
  requireUser(req);
  const keyword = str(req.params.keywordString, 'keywordString').trim();
  const bounds = priceBounds(req.params);
  const here = position(req.params);
  const page = Math.max(0, int(req.params.skip));

  const meals = await mealQuery().descending('createdAt').limit(1000).find(M);
  const found = meals.filter(meal => {
    const shop = meal.get('restaurant');
    const photo = meal.get('firstPhoto');
    if (keyword) {
      const hit = (shop && ['name', 'branch', 'address'].some(k => contains(shop.get(k), keyword)))
        || ['categoryString', 'photoDescription', 'photoDish'].some(k => contains(photo.get(k), keyword));
      if (!hit) return false;
    }
    if (!priceMatches(shop, bounds)) return false;
    if (here) {
      const at = shop && shop.get('location');
      if (!at || at.kilometersTo(here) > RADIUS_KM) return false;
    }
    return true;
  });
  if (here) {
    found.sort((a, b) => a.get('restaurant').get('location').kilometersTo(here)
      - b.get('restaurant').get('location').kilometersTo(here));
  }
  return found.slice(page * SEARCH_PAGE, (page + 1) * SEARCH_PAGE);
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('cloud_shop_query', async req => {
  requireUser(req);
  const keyword = str(req.params.searchString, 'searchString').trim();
  const bounds = priceBounds(req.params);
  const here = position(req.params);
  const page = Math.max(0, int(req.params.skip));

  const shops = () => {
    let query = new Parse.Query('Restaurant');
    if (keyword) {
      const re = escapeRegex(keyword);
      query = Parse.Query.or(...['name', 'branch', 'address', 'formattedAddress']
        .map(k => new Parse.Query('Restaurant').matches(k, re, 'i')));
    }
    query.notEqualTo('permanentlyClosed', true).include('shopPhoto');
    if (bounds) {
      query.lessThanOrEqualTo('lowerRange', bounds.upper).greaterThanOrEqualTo('upperRange', bounds.lower);
    }
    return query;
  };
  if (here) {
    return shops().withinKilometers('location', here, RADIUS_KM, true).skip(page * SHOP_PAGE).limit(SHOP_PAGE).find(M);
  }
  return mostFirst(shops, 'photoCount', page * SHOP_PAGE, SHOP_PAGE);
});

// Rows of query() by `key`, largest first, those without it last, as the hosted (MongoDB) Parse
// sorts them (PostgreSQL would put the rows without it first).
async function mostFirst(query, key, skip, limit) {
  const having = await query().exists(key).descending(key).skip(skip).limit(limit).find(M);
  if (having.length === limit) return having;
  const before = having.length ? 0 : Math.max(0, skip - await query().exists(key).count(M));
  return having.concat(await query().doesNotExist(key).skip(before).limit(limit - having.length).find(M));
}

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('service_get_broadcast_from_admin', async req => {
  requireUser(req);
  const rows = await new Parse.Query('ExploreBroadcast').equalTo('active', true)
    .include(['meal', 'meal.firstPhoto']).ascending('order').limit(100).find(M);
  return rows.map(row => {
    const meal = row.get('meal');
    const photo = meal && meal.get('firstPhoto');
    return {
      content: row.get('content') || '',
      mealId: (meal && meal.get('mealID')) || '',
      photoId: photo ? photo.id : '',
    };
  });
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('parse_discover_default_user', async req => {
  const user = requireUser(req);
  const search = str(req.params.searchString, 'searchString').trim();
  // Asked as the caller, so other users' private fields (e-mail) stay hidden.
  const query = new Parse.Query(Parse.User).notEqualTo('objectId', user.id).limit(30);
  if (search) {
    query.matches('displayName', escapeRegex(search), 'i').ascending('displayName');
  } else {
    query.greaterThan('photoCount', 0).descending('photoCount');
  }
  return query.find({ sessionToken: user.getSessionToken() });
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('cloud_get_search_suggestion', async req => {
  requireUser(req);
  const keyword = str(req.params.keyword, 'keyword').trim();
  const promoted = await new Parse.Query('ExplorePromoteSearchKeyword').ascending('order').limit(100).find(M);
  if (!keyword) {
    return promoted.map(p => p.get('searchKeyword')).filter(Boolean).slice(0, 10);
  }
  const shops = await mostFirst(() => new Parse.Query('Restaurant').matches('name', escapeRegex(keyword), 'i'),
    'photoCount', 0, 10);
  const names = shops.map(s => s.get('name'))
    .concat(promoted.map(p => p.get('searchKeyword')).filter(k => contains(k, keyword)));
  return [...new Set(names)].slice(0, 10);
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('google_place_auto_fill_in', async req => {
  requireUser(req);
  const text = str(req.params.searchString, 'searchString', { required: true }).trim();
  const re = escapeRegex(text);
  const places = await new Parse.Query('RecommendLocation').matches('name', re, 'i').limit(5).find(M);
  const shops = await new Parse.Query('Restaurant').matches('address', re, 'i').limit(5).find(M);
  const predictions = places.map(p => ({
    description: p.get('name'), place_id: 'RecommendLocation:' + p.id, terms: [{ value: p.get('name') }],
  })).concat(shops.map(s => ({
    description: s.get('address'), place_id: 'Restaurant:' + s.id,
    terms: String(s.get('address')).split(/,\s*/).map(value => ({ value })),
  }))).slice(0, 5);
  return JSON.stringify({ predictions });
});

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('function_update_achievement', async req => {
  const user = requireUser(req);
  const type = str(req.params.type, 'type', { required: true });
  const mission = await new Parse.Query('NewbieMission').equalTo('type', type).first(M);
  if (!mission) return { type, completed: false };
  const me = Parse.User.createWithoutData(user.id);
  const done = await new Parse.Query('CompleteMission').equalTo('user', me).equalTo('type', type)
    .equalTo('category', 'newbie').first(M);
  if (!done) {
    const row = new Parse.Object('CompleteMission');
    row.set({ user: me, type, mission, category: 'newbie', completed: true });
    const acl = new Parse.ACL(me);
    row.setACL(acl);
    await row.save(null, M);
  }
  return { type, completed: true };
});
