// Stand-in for the app's production Parse cloud code of bookmarks.
//
//   menu_query_bookmark_shop {latitude, longitude} -> [Restaurant]   (RecommendBookmarkShopActivity)
//       the shops the user has bookmarked (BookmarkDetail.restaurant), nearest first, within
//       NEAR_KM of the given point; without a point, the most recently bookmarked shops.
'use strict';

/* global Parse */
const { M, requireUser, number } = require('./lib/util');

const NEAR_KM = 5;
const MAX_SHOPS = 30;

Parse.Cloud.define('menu_query_bookmark_shop', async req => {
  const user = requireUser(req);
  const details = await new Parse.Query('BookmarkDetail').equalTo('user', user).exists('restaurant')
    .descending('createdAt').limit(1000).find(M);
  const ids = [...new Set(details.map(d => d.get('restaurant').id))];
  if (ids.length === 0) return [];
  const q = new Parse.Query('Restaurant').containedIn('objectId', ids).limit(MAX_SHOPS);
  const lat = number(req.params.latitude);
  const lng = number(req.params.longitude);
  if (Number.isFinite(lat) && Number.isFinite(lng)) {
    q.withinKilometers('location', new Parse.GeoPoint(lat, lng), NEAR_KM, true);
    return q.find(M);
  }
  const shops = await q.find(M);
  return shops.sort((a, b) => ids.indexOf(a.id) - ids.indexOf(b.id));
});
