// Stand-in for the app's production Parse cloud code: the functions of the photo/video posting
// screens. Names are the values of the app's R.string resources.
//
//   cloud_update_photo_count               ui/multipost/MultiPostActivity (after Post)
//       {count} -> {photoCount}: adds count to the caller's _User.photoCount.
//   parsecloud_function_checkmaintenance   ui/multipost/EditMultiPostActivity (Save with new photos)
//       {count} -> {photoCount}: the same count upkeep for photos added to an existing post.
//   parse_cloud_get_restaurant             ui/multipost/MultiPostCheckInActivity
//       {searchString?, latitude?, longitude?, withoutLocation?, skip?: page index, needSelectKey?}
//       -> [Restaurant objects]: lib/restaurants.js checkInSearch (also shop.js's
//       check_in_search_restaurant): name or branch containing searchString; nearest first unless
//       withoutLocation (then most checked-in first); 20 a page; with needSelectKey only the keys
//       the list shows (name, branch, address, wereHereCount, location).
//   parsecloud_function_getmealphotosbyorder  ui/multipost/EditMultiPostActivity
//       {mealID} -> [Photo objects with restaurantPointer]: the meal's photos, by sortIndex, then
//       oldest first; only the meal's author may edit it, so other callers get error 119.
'use strict';

/* global Parse */

const { M, fail, requireUser, str, int } = require('./lib/util');
const { checkInSearch } = require('./lib/restaurants');

const MEAL_PHOTOS_MAX = 1000;

async function addPhotoCount(req) {
  const user = requireUser(req);
  const count = int(req.params.count);
  if (count <= 0) throw fail('Parameter "count" must be a positive integer.');
  const me = await new Parse.Query(Parse.User).get(user.id, M);
  me.increment('photoCount', count);
  await me.save(null, M);
  return { photoCount: me.get('photoCount') };
}

Parse.Cloud.define('cloud_update_photo_count', addPhotoCount);
Parse.Cloud.define('parsecloud_function_checkmaintenance', addPhotoCount);

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('parse_cloud_get_restaurant', checkInSearch);

// ---------------------------------------------------------------------------------------------
Parse.Cloud.define('parsecloud_function_getmealphotosbyorder', async req => {
  const user = requireUser(req);
  const mealID = str(req.params.mealID, 'mealID', { required: true });
  const meal = await new Parse.Query('Meals').get(mealID, M); // 101 when unknown
  const author = meal.get('user');
  if (!author || author.id !== user.id) {
    throw fail('Only the author can edit this meal.', Parse.Error.OPERATION_FORBIDDEN);
  }
  return new Parse.Query('Photo')
    .equalTo('mealID', mealID)
    .include('restaurantPointer')
    .ascending('sortIndex')
    .addAscending('createdAt')
    .limit(MEAL_PHOTOS_MAX)
    .find(M);
});
