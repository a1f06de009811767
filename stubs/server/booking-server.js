// Stand-in for the external table-booking server that ShopReserveActivity asks over HTTP GET (R.string.shop_reserve_name|day|time): served by the local parse-server process under /booking, answering from the database.
//
// A bookable shop is a Restaurant row with these fields (the booking server's own data):
//   ms_name (the shop's name at the booking server), ms_shop_id (Integer, its id there),
//   ms_max_booking_day (how many days ahead one can book), ms_min_attendance / ms_max_attendance,
//   ms_note (String, may be absent), ms_capacity (seats per time slot, optional), and the shop's
//   Google-style `periods` [{open: {day: 0-6 (Sunday 0), time: "HHMM"}, close: {...}}].
//
//   GET /booking/shop?name=<ms_name>&from=menu
//       -> {result: {id, background_img, display_name, max_booking_day, note, branch,
//                    min_attendance, max_attendance}}; 404 {error} for an unknown name.
//   GET /booking/days?id=<ms_shop_id>
//       -> {dates: ["yyyy/MM/dd", ...]}: the days from tomorrow to ms_max_booking_day days ahead on
//          which the shop opens; 404 for an unknown id.
//   GET /booking/times?id=<ms_shop_id>&date=yyyy/MM/dd&attendance=<n>
//       -> {times: ["yyyy-MM-ddTHH:mm:ss.SSS+hhmm", ...]}: every half hour from opening until an
//          hour before closing on that day, less the slots where the pending and confirmed
//          BookingRecords (ms_shop_id, ms_booking_datetime) leave fewer than n of ms_capacity seats.
//          None when n is outside min..max attendance. 400 on a bad date.
// Dates are the server's local time, as the app reads them.
'use strict';

/* global Parse */

const express = require('express');

const M = { useMasterKey: true };
const SLOT_MINUTES = 30;
const LAST_SLOT_BEFORE_CLOSE_MINUTES = 60;

function pad(n, width = 2) {
  return String(n).padStart(width, '0');
}

function dayText(date) {
  return `${date.getFullYear()}/${pad(date.getMonth() + 1)}/${pad(date.getDate())}`;
}

function timeText(date) {
  const offset = -date.getTimezoneOffset();
  const sign = offset >= 0 ? '+' : '-';
  const abs = Math.abs(offset);
  return `${date.getFullYear()}-${pad(date.getMonth() + 1)}-${pad(date.getDate())}T` +
    `${pad(date.getHours())}:${pad(date.getMinutes())}:00.000${sign}${pad(Math.floor(abs / 60))}${pad(abs % 60)}`;
}

function parseDay(text) {
  const m = /^(\d{4})\/(\d{1,2})\/(\d{1,2})$/.exec(text || '');
  if (!m) return null;
  const date = new Date(Number(m[1]), Number(m[2]) - 1, Number(m[3]));
  return Number.isNaN(date.getTime()) ? null : date;
}

function minutesOf(hhmm) {
  const t = String(hhmm || '');
  return Number(t.slice(0, 2)) * 60 + Number(t.slice(2, 4));
}

// The opening [from, to) minute ranges of a weekday; a period closing the next day runs to midnight.
function openRanges(shop, weekday) {
  const periods = Array.isArray(shop.get('periods')) ? shop.get('periods') : [];
  return periods
    .filter(p => p && p.open && p.open.day === weekday)
    .map(p => {
      const from = minutesOf(p.open.time);
      const sameDay = p.close && p.close.day === weekday;
      return [from, sameDay ? minutesOf(p.close.time) : 24 * 60];
    });
}

function shopById(id) {
  return new Parse.Query('Restaurant').equalTo('ms_shop_id', Number(id)).first(M);
}

// An async handler whose failure goes to express's error handler (a 500), not an unhandled rejection.
function wrap(handler) {
  return (req, res, next) => handler(req, res).catch(next);
}

function router() {
  const r = express.Router();

  r.get('/shop', wrap(async (req, res) => {
    const shop = await new Parse.Query('Restaurant').equalTo('ms_name', String(req.query.name || '')).first(M);
    if (!shop) return res.status(404).json({ error: 'shop not found' });
    res.json({
      result: {
        id: shop.get('ms_shop_id'),
        background_img: shop.get('logo') || '',
        display_name: shop.get('name') || '',
        max_booking_day: shop.get('ms_max_booking_day') || 0,
        note: shop.has('ms_note') ? shop.get('ms_note') : null,
        branch: shop.get('branch') || '',
        min_attendance: shop.get('ms_min_attendance') || 1,
        max_attendance: shop.get('ms_max_attendance') || 0,
      },
    });
  }));

  r.get('/days', wrap(async (req, res) => {
    const shop = await shopById(req.query.id);
    if (!shop) return res.status(404).json({ error: 'shop not found' });
    const dates = [];
    const today = new Date();
    for (let i = 1; i <= (shop.get('ms_max_booking_day') || 0); i++) {
      const day = new Date(today.getFullYear(), today.getMonth(), today.getDate() + i);
      if (openRanges(shop, day.getDay()).length) dates.push(dayText(day));
    }
    res.json({ dates });
  }));

  r.get('/times', wrap(async (req, res) => {
    const shop = await shopById(req.query.id);
    if (!shop) return res.status(404).json({ error: 'shop not found' });
    const day = parseDay(req.query.date);
    if (!day) return res.status(400).json({ error: 'date must be yyyy/MM/dd' });
    const attendance = Number(req.query.attendance);
    const min = shop.get('ms_min_attendance') || 1;
    const max = shop.get('ms_max_attendance') || 0;
    if (!(attendance >= min && attendance <= max)) return res.json({ times: [] });

    const nextDay = new Date(day.getFullYear(), day.getMonth(), day.getDate() + 1);
    const booked = await new Parse.Query('BookingRecord')
      .equalTo('ms_shop_id', shop.get('ms_shop_id'))
      .containedIn('ms_status', ['pending', 'confirmed'])
      .greaterThanOrEqualTo('ms_booking_datetime', day)
      .lessThan('ms_booking_datetime', nextDay)
      .limit(10000)
      .find(M);
    const seatsTaken = {};
    booked.forEach(b => {
      const at = b.get('ms_booking_datetime').getTime();
      seatsTaken[at] = (seatsTaken[at] || 0) + (b.get('ms_attendance') || 0);
    });
    const capacity = shop.get('ms_capacity');

    const times = [];
    openRanges(shop, day.getDay()).forEach(([from, to]) => {
      for (let m = from; m <= to - LAST_SLOT_BEFORE_CLOSE_MINUTES; m += SLOT_MINUTES) {
        const slot = new Date(day.getFullYear(), day.getMonth(), day.getDate(), Math.floor(m / 60), m % 60);
        if (capacity && (seatsTaken[slot.getTime()] || 0) + attendance > capacity) continue;
        times.push(timeText(slot));
      }
    });
    res.json({ times });
  }));

  return r;
}

module.exports = { router };
