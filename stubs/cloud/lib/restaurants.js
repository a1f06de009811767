// Stand-in for the app's production Parse cloud code: the restaurant search shared by the check-in functions of shop.js and post.js (not a feature file itself; main.js does not load lib/).
'use strict';

/* global Parse */

const { M, requireUser, str, int, number } = require('./util');

const CHECK_IN_PAGE = 20;
const SHOP_LIST_KEYS = ['name', 'branch', 'address', 'wereHereCount', 'location'];

function geoPointOf(params) {
  const lat = number(params.latitude);
  const lng = number(params.longitude);
  if (Number.isNaN(lat) || Number.isNaN(lng)) return null;
  return new Parse.GeoPoint(lat, lng);
}

function escapeRegex(text) {
  return text.replace(/[.*+?^${}()|[\]\\]/g, '\\$&');
}

// Restaurants whose name or branch contains `text` (case-insensitive); all restaurants for ''.
function restaurantNameQuery(text) {
  if (!text) return new Parse.Query('Restaurant');
  const pattern = new RegExp(escapeRegex(text), 'i');
  return Parse.Query.or(
    new Parse.Query('Restaurant').matches('name', pattern),
    new Parse.Query('Restaurant').matches('branch', pattern)
  );
}

// The check-in list: {searchString?, latitude?, longitude?, withoutLocation?, skip?: page index,
// needSelectKey?} -> [Restaurant objects] whose name or branch contains searchString; nearest
// first unless withoutLocation (then most checked-in first); 20 a page; with needSelectKey only
// the keys the list shows.
async function checkInSearch(req) {
  requireUser(req);
  const searchString = str(req.params.searchString, 'searchString').trim();
  const page = Math.max(0, int(req.params.skip));
  const query = restaurantNameQuery(searchString).skip(page * CHECK_IN_PAGE).limit(CHECK_IN_PAGE);
  const here = req.params.withoutLocation === true ? null : geoPointOf(req.params);
  if (here) query.near('location', here);
  else query.descending('wereHereCount');
  if (req.params.needSelectKey === true) query.select(SHOP_LIST_KEYS);
  return query.find(M);
}

module.exports = { geoPointOf, restaurantNameQuery, checkInSearch };
