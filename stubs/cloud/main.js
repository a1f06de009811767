// Stand-in for the app's production Parse cloud code: entry point that loads every feature file of the local backend.
//
// Each area of the app has its own file next to this one (start.js, wall.js, ...);
// every *.js file in this folder except main.js is loaded, in name order. Shared helpers live
// in cloud/lib/ (not loaded here; require them). Seed data for the read-only reference tables
// is in ../seed/*.json and is loaded by ../seed/load.js, which start.sh runs once parse-server
// answers.
'use strict';

const fs = require('fs');
const path = require('path');

const files = fs
  .readdirSync(__dirname)
  .filter(name => name.endsWith('.js') && name !== 'main.js')
  .sort();

for (const name of files) {
  require(path.join(__dirname, name));
}
