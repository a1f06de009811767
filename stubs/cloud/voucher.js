// Stand-in for the app's production Parse cloud code of vouchers (list, detail, fetch, exchange over the
// socket server), phone verification by SMS, voucher sharing into chats.
//
// Classes (written here with the master key; clients only read what these functions return):
//   Voucher     {voucherId:int, title, item, description, publishDateTime, startDateTime, endDateTime: Date,
//                shopUser: Pointer<ShopUser>, voucherCount:int, countLimited:int (0 = unlimited),
//                thumbnailURL, coverURL, confirmCode: the shop's code for manual exchange (never returned),
//                voucher: the row's voucher map as at its last save (beforeSave below), which a voucher shared
//                into a chat (Messages.voucher, a pointer to this row) shows}
//   ShopUser    {name, phoneNumber, address, restaurant: Pointer<Restaurant>}  (a shop that gives vouchers)
//   UserVoucher {user, voucher, voucherId:int, status: "fetched" | "exchanged", exchangedAt}
//   PhoneVerification {user, phoneNumber, code, used:bool}; SMS texts go to $MENU_BACKEND_STATE/sms/<phone>.json
//
// Functions (names as the app's data layer calls them):
//   vouchers {limit, skip}                     -> [voucher map]           current vouchers, newest first
//   vouchersByShopId {shopId, limit, skip}     -> [voucher map]           shopId = the shop's Restaurant id
//   userVouchers {}                            -> [{voucher, status}]     status fetched | exchanged | expired
//   voucherDetail {voucherId}                  -> {voucher, status}       status notFetch | fetched | exchanged | expired | invalid
//   fetchVoucher {voucherId}                   -> {status: "fetched"}     error when sold out, expired or already held
//   exchangeVoucher {voucherId, confirmCode}   -> {code: 0}               error on a wrong code etc.; pushes VOUCHER_EXCHANGE
//   scanVoucherExchange {shopId, voucherId, menuUserId} -> {code}         the shop's scanner (QR code of the app):
//                                                                          exchanges and pushes VOUCHER_EXCHANGE with the code
//   parseVoucher {voucherId}                   -> {parseVoucherId}
//   getShareMessageGroupList {}                -> {groupInfos: [{groupInfoId, groupName, type, groupThumbnail}]}; a one-to-one
//                                                  chat is named and pictured by its other member, as in the chat list
//   userPhoneNumberExists {}                   -> {exists: 0 when the user has a verified phone number (the app's
//                                                  success code), 1 when not}
//   sendPhoneNumberVerificationCode {phoneNumber} -> {sent: true}
//   verifyPhoneNumber {authCode}               -> {verified: true}; error on a wrong or used code
// Voucher map: {id, title, item, description, publishDateTime, startDateTime, endDateTime (ISO strings, UTC),
//   shopUserId, voucherCount, thumbnailURL, coverURL, countLimited, exchangedCount, status, shopUser:{id, name,
//   phoneNumber, address, menuShopId}}; status enable | nearExpired | nearSoldout | soldout | expired | droppingNow.
'use strict';

/* global Parse */
const { M, fail, requireUser, str, int } = require('./lib/util');
const { showOtherMember } = require('./social');

// VOUCHER_EXCHANGE codes (the app's VoucherExchangeEventCode).
const CODE = Object.freeze({
  Success: 0, ErrorConfirmCode: -1, InvalidVoucher: -2, NoVoucherOwner: -3, VoucherNotExists: -4,
  ExceedVoucherCount: -5, ExpiredVoucher: -6, ExchangedAlready: -7, WrongShopOwner: -8,
});
const DAY = 24 * 3600 * 1000;
const NEAR_EXPIRED_MS = 3 * DAY;
const NEAR_SOLDOUT_RATIO = 0.1;

async function emitExchange(userId, code, voucherId) {
  const port = process.env.MENU_SOCKET_PORT || 3000;
  try {
    await fetch(`http://127.0.0.1:${port}/emit`, {
      method: 'POST',
      headers: { 'Content-Type': 'application/json' },
      body: JSON.stringify({ userId, code, voucherId }),
    });
  } catch (e) {
    console.error(`VOUCHER_EXCHANGE to ${userId} not sent: ${e.message}`);
  }
}

async function findVoucher(voucherId) {
  return new Parse.Query('Voucher').equalTo('voucherId', int(voucherId)).include('shopUser').first(M);
}

async function countOf(voucher, status) {
  if (!voucher.id) return 0; // a row being created has no UserVoucher yet
  const q = new Parse.Query('UserVoucher').equalTo('voucher', voucher);
  if (status) q.equalTo('status', status);
  return q.count(M);
}

function voucherStatus(voucher, fetchedCount, now = Date.now()) {
  const start = voucher.get('startDateTime');
  const end = voucher.get('endDateTime');
  const limited = int(voucher.get('countLimited')) !== 0;
  const count = int(voucher.get('voucherCount'));
  if (end && end.getTime() <= now) return 'expired';
  if (limited && fetchedCount >= count) return 'soldout';
  if (start && start.getTime() > now) return 'droppingNow';
  if (end && end.getTime() - now <= NEAR_EXPIRED_MS) return 'nearExpired';
  if (limited && count - fetchedCount <= Math.max(1, Math.floor(count * NEAR_SOLDOUT_RATIO))) return 'nearSoldout';
  return 'enable';
}

function iso(date) {
  return date ? date.toISOString() : '';
}

async function voucherMap(voucher) {
  const shopUser = voucher.get('shopUser');
  const restaurant = shopUser && shopUser.get('restaurant');
  const fetchedCount = await countOf(voucher);
  return {
    id: int(voucher.get('voucherId')),
    title: voucher.get('title') || '',
    item: voucher.get('item') || '',
    description: voucher.get('description') || '',
    publishDateTime: iso(voucher.get('publishDateTime')),
    startDateTime: iso(voucher.get('startDateTime')),
    endDateTime: iso(voucher.get('endDateTime')),
    shopUserId: shopUser ? shopUser.id : '',
    voucherCount: int(voucher.get('voucherCount')),
    thumbnailURL: voucher.get('thumbnailURL') || '',
    coverURL: voucher.get('coverURL') || '',
    countLimited: int(voucher.get('countLimited')),
    exchangedCount: await countOf(voucher, 'exchanged'),
    status: voucherStatus(voucher, fetchedCount),
    shopUser: {
      id: shopUser ? shopUser.id : '',
      name: (shopUser && shopUser.get('name')) || '',
      phoneNumber: (shopUser && shopUser.get('phoneNumber')) || '',
      address: (shopUser && shopUser.get('address')) || '',
      menuShopId: restaurant ? restaurant.id : '',
    },
  };
}

// The user's status for one voucher: their UserVoucher row, else whether it can still be fetched.
function statusToUser(held, status) {
  if (held) {
    if (held.get('status') === 'exchanged') return 'exchanged';
    return status === 'expired' ? 'expired' : 'fetched';
  }
  return status === 'expired' || status === 'soldout' || status === 'droppingNow' ? 'invalid' : 'notFetch';
}

async function heldBy(user, voucher) {
  return new Parse.Query('UserVoucher').equalTo('user', user).equalTo('voucher', voucher).first(M);
}

function page(query, params) {
  const limit = int(params.limit) > 0 ? int(params.limit) : 20;
  return query.limit(limit).skip(Math.max(0, int(params.skip)));
}

// Each Voucher row keeps its voucher map, built from what the row holds.
Parse.Cloud.beforeSave('Voucher', async req => {
  if (req.object.get('shopUser')) await req.object.get('shopUser').fetch(M);
  req.object.set('voucher', await voucherMap(req.object));
});

Parse.Cloud.define('vouchers', async req => {
  requireUser(req);
  const now = new Date();
  const q = new Parse.Query('Voucher').lessThanOrEqualTo('publishDateTime', now).greaterThan('endDateTime', now)
    .include('shopUser').descending('publishDateTime');
  const list = await page(q, req.params).find(M);
  return Promise.all(list.map(voucherMap));
});

Parse.Cloud.define('vouchersByShopId', async req => {
  requireUser(req);
  const shopId = str(req.params.shopId, 'shopId', { required: true });
  const now = new Date();
  const shops = new Parse.Query('ShopUser').equalTo('restaurant', Parse.Object.extend('Restaurant').createWithoutData(shopId));
  const q = new Parse.Query('Voucher').matchesQuery('shopUser', shops).lessThanOrEqualTo('publishDateTime', now)
    .greaterThan('endDateTime', now).include('shopUser').descending('publishDateTime');
  const list = await page(q, req.params).find(M);
  return Promise.all(list.map(voucherMap));
});

Parse.Cloud.define('userVouchers', async req => {
  const user = requireUser(req);
  const rows = await new Parse.Query('UserVoucher').equalTo('user', user).include('voucher')
    .include('voucher.shopUser').descending('updatedAt').limit(1000).find(M);
  const result = [];
  for (const row of rows) {
    const voucher = row.get('voucher');
    if (!voucher) continue;
    const map = await voucherMap(voucher);
    result.push({ voucher: map, status: statusToUser(row, map.status) });
  }
  return result;
});

Parse.Cloud.define('voucherDetail', async req => {
  const user = requireUser(req);
  const voucher = await findVoucher(req.params.voucherId);
  if (!voucher) throw fail(`No voucher ${req.params.voucherId}.`, Parse.Error.OBJECT_NOT_FOUND);
  const map = await voucherMap(voucher);
  return { voucher: map, status: statusToUser(await heldBy(user, voucher), map.status) };
});

Parse.Cloud.define('fetchVoucher', async req => {
  const user = requireUser(req);
  const voucher = await findVoucher(req.params.voucherId);
  if (!voucher) throw fail(`No voucher ${req.params.voucherId}.`, Parse.Error.OBJECT_NOT_FOUND);
  if (await heldBy(user, voucher)) throw fail('The voucher is already yours.', Parse.Error.DUPLICATE_VALUE);
  const status = voucherStatus(voucher, await countOf(voucher));
  if (status === 'expired' || status === 'soldout' || status === 'droppingNow') {
    throw fail(`The voucher cannot be fetched (${status}).`);
  }
  const row = new Parse.Object('UserVoucher');
  row.set({ user, voucher, voucherId: int(voucher.get('voucherId')), status: 'fetched' });
  row.setACL(new Parse.ACL(user));
  await row.save(null, M);
  return { status: 'fetched' };
});

// Exchanges the user's voucher; returns the VOUCHER_EXCHANGE code.
async function exchange(user, voucherId, check) {
  const voucher = await findVoucher(voucherId);
  let code = CODE.Success;
  let row = null;
  if (!voucher) {
    code = CODE.VoucherNotExists;
  } else {
    row = await heldBy(user, voucher);
    const end = voucher.get('endDateTime');
    if (!row) code = CODE.NoVoucherOwner;
    else if (row.get('status') === 'exchanged') code = CODE.ExchangedAlready;
    else if (end && end.getTime() <= Date.now()) code = CODE.ExpiredVoucher;
    else if (int(voucher.get('countLimited')) !== 0 && (await countOf(voucher, 'exchanged')) >= int(voucher.get('voucherCount'))) {
      code = CODE.ExceedVoucherCount;
    } else code = check(voucher);
  }
  if (code === CODE.Success) {
    row.set('status', 'exchanged');
    row.set('exchangedAt', new Date());
    await row.save(null, M);
  }
  return code;
}

Parse.Cloud.define('exchangeVoucher', async req => {
  const user = requireUser(req);
  const confirmCode = str(req.params.confirmCode, 'confirmCode', { required: true });
  const code = await exchange(user, req.params.voucherId,
    voucher => (String(voucher.get('confirmCode') || '') === confirmCode ? CODE.Success : CODE.ErrorConfirmCode));
  if (code !== CODE.Success) throw fail(`The voucher was not exchanged (code ${code}).`);
  return { code };
});

Parse.Cloud.define('scanVoucherExchange', async req => {
  const shopId = str(req.params.shopId, 'shopId', { required: true });
  const userId = str(req.params.menuUserId, 'menuUserId', { required: true });
  const user = await new Parse.Query(Parse.User).get(userId, M).catch(() => null);
  if (!user) {
    await emitExchange(userId, CODE.InvalidVoucher, int(req.params.voucherId));
    return { code: CODE.InvalidVoucher };
  }
  const code = await exchange(user, req.params.voucherId,
    voucher => (voucher.get('shopUser') && voucher.get('shopUser').id === shopId ? CODE.Success : CODE.WrongShopOwner));
  // only the shop's scan is pushed to the user's phone; a code typed on the phone is answered to the phone
  await emitExchange(user.id, code, int(req.params.voucherId));
  return { code };
});

Parse.Cloud.define('parseVoucher', async req => {
  requireUser(req);
  const voucher = await findVoucher(req.params.voucherId);
  if (!voucher) throw fail(`No voucher ${req.params.voucherId}.`, Parse.Error.OBJECT_NOT_FOUND);
  return { parseVoucherId: voucher.id };
});

Parse.Cloud.define('getShareMessageGroupList', async req => {
  const user = requireUser(req);
  const rows = await new Parse.Query('MessageGroupMembers').equalTo('member', user).exists('groupInfo')
    .include('groupInfo').include('toUser').descending('updatedAt').limit(1000).find(M);
  const groupInfos = [];
  const seen = new Set();
  for (const row of rows) {
    const info = row.get('groupInfo');
    if (!info || seen.has(info.id)) continue;
    seen.add(info.id);
    const entry = { groupInfoId: info.id, groupName: info.get('groupName') || '', type: int(info.get('type')) };
    if (info.get('groupThumbnail')) entry.groupThumbnail = info.get('groupThumbnail');
    showOtherMember(entry, row);
    groupInfos.push(entry);
  }
  return { groupInfos };
});

Parse.Cloud.define('userPhoneNumberExists', async req => {
  const user = requireUser(req);
  await user.fetch(M);
  return { exists: user.get('phoneNumber') && user.get('phoneNumberVerified') === true ? 0 : 1 };
});

// sendPhoneNumberVerificationCode and verifyPhoneNumber (the SMS stand-in) are in user.js.

module.exports = { voucherStatus, statusToUser, CODE };
