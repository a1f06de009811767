#!/usr/bin/env bash
# Stand-in for the app's production backend: starts, on 127.0.0.1 only, a throwaway PostgreSQL 15 + PostGIS cluster, parse-server (http://127.0.0.1:1337/parse/) and the socket.io voucher server (port 3000), then loads the seed tables.
#
# Usage: bash stubs/start.sh        (stop with: bash stubs/stop.sh)
# Env (all optional):
#   MENU_BACKEND_STATE  state folder: pids, logs, mail outbox, env file   (default /tmp/menu-backend)
#   MENU_PARSE_PORT     parse-server port                                  (default 1337)
#   MENU_SOCKET_PORT    voucher socket server port                         (default 3000)
#   MENU_PG_PORT        PostgreSQL port                                    (default: a free port)
#   MENU_PG_BIN         PostgreSQL binaries                                (default /usr/lib/postgresql/15/bin)
# Needs: node >= 20 + npm, Debian packages postgresql-15 and postgresql-15-postgis-3.
# If already running, says so and exits 0. Writes $MENU_BACKEND_STATE/env (shell exports).
set -euo pipefail

STUBS="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
STATE="${MENU_BACKEND_STATE:-/tmp/menu-backend}"
PARSE_PORT="${MENU_PARSE_PORT:-1337}"
SOCKET_PORT="${MENU_SOCKET_PORT:-3000}"
PG_BIN="${MENU_PG_BIN:-/usr/lib/postgresql/15/bin}"
PARSE_URL="http://127.0.0.1:${PARSE_PORT}/parse"
SOCKET_URL="http://127.0.0.1:${SOCKET_PORT}"
export MENU_BACKEND_STATE="$STATE" MENU_PARSE_PORT="$PARSE_PORT" MENU_SOCKET_PORT="$SOCKET_PORT"

log() { echo "[menu-backend] $*"; }
fail() {
  echo "[menu-backend] ERROR: $*" >&2
  exit 1
}
alive() { [ -n "${1:-}" ] && kill -0 "$1" 2>/dev/null; }
pidof_state() { cat "$STATE/$1.pid" 2>/dev/null || true; }

# GET a URL; succeed when the status is 200 and the body contains $2 (default: anything).
http_ok() {
  node -e '
    const [url, want] = process.argv.slice(1);
    fetch(url, { signal: AbortSignal.timeout(2000) })
      .then(async r => { const t = await r.text(); process.exit(r.ok && (!want || t.includes(want)) ? 0 : 1); })
      .catch(() => process.exit(1));' "$1" "${2:-}"
}
port_busy() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

# Runs a command as the postgres user when we are root (initdb refuses root).
as_pg() {
  if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}

# --- already running? -------------------------------------------------------------------------
if [ -f "$STATE/pg.dir" ] || [ -f "$STATE/parse.pid" ] || [ -f "$STATE/socket.pid" ]; then
  if alive "$(pidof_state parse)" && alive "$(pidof_state socket)" \
    && http_ok "$PARSE_URL/health" '"ok"' && http_ok "$SOCKET_URL/health" '"ok"'; then
    log "already running: parse-server $PARSE_URL/ , voucher socket $SOCKET_URL (state in $STATE)"
    exit 0
  fi
  log "found a stopped or partial backend in $STATE: cleaning it up first"
  bash "$STUBS/stop.sh" || true
fi

# --- prerequisites ----------------------------------------------------------------------------
command -v node >/dev/null || fail "node is not installed (need Node 20+)"
[ -x "$PG_BIN/initdb" ] || fail "PostgreSQL 15 not found in $PG_BIN (apt-get install -y postgresql-15 postgresql-15-postgis-3)"
[ -f /usr/share/postgresql/15/extension/postgis.control ] \
  || fail "PostGIS for PostgreSQL 15 is missing (apt-get install -y postgresql-15-postgis-3)"
if [ "$(id -u)" = 0 ]; then id postgres >/dev/null 2>&1 || fail "no 'postgres' user (it comes with the postgresql-15 package)"; fi
port_busy "$PARSE_PORT" && fail "port $PARSE_PORT is already in use (set MENU_PARSE_PORT)"
port_busy "$SOCKET_PORT" && fail "port $SOCKET_PORT is already in use (set MENU_SOCKET_PORT)"

if [ ! -d "$STUBS/node_modules" ]; then
  log "node_modules missing: running npm ci in $STUBS"
  (cd "$STUBS" && npm ci --no-audit --no-fund --loglevel=error) || fail "npm ci failed"
fi

mkdir -p "$STATE/logs" "$STATE/mail"
rm -f "$STATE"/logs/*.log "$STATE"/mail/*.json 2>/dev/null || true

# If anything below fails, leave nothing running.
cleanup_on_error() {
  local rc=$?
  if [ $rc -ne 0 ]; then
    echo "[menu-backend] start failed; stopping what was started (logs in $STATE/logs)" >&2
    bash "$STUBS/stop.sh" >/dev/null 2>&1 || true
  fi
}
trap cleanup_on_error EXIT

# --- PostgreSQL + PostGIS ---------------------------------------------------------------------
PG_ROOT="$(mktemp -d /tmp/menu-pg.XXXXXX)"
echo "$PG_ROOT" >"$STATE/pg.dir"
mkdir -p "$PG_ROOT/sock"
touch "$PG_ROOT/postgres.log"
[ "$(id -u)" = 0 ] && chown -R postgres: "$PG_ROOT"
if [ -n "${MENU_PG_PORT:-}" ]; then
  PG_PORT="$MENU_PG_PORT"
else
  PG_PORT="$(node -e 'const s=require("net").createServer();s.listen(0,"127.0.0.1",()=>{console.log(s.address().port);s.close()})')"
fi
echo "$PG_PORT" >"$STATE/pg.port"
ln -sf "$PG_ROOT/postgres.log" "$STATE/logs/postgres.log"

log "PostgreSQL: initdb in $PG_ROOT/data (port $PG_PORT)"
as_pg "$PG_BIN/initdb" -D "$PG_ROOT/data" -U postgres -A trust -E UTF8 --locale=C >"$STATE/logs/initdb.log" 2>&1 \
  || fail "initdb failed (see $STATE/logs/initdb.log)"
as_pg "$PG_BIN/pg_ctl" -D "$PG_ROOT/data" -l "$PG_ROOT/postgres.log" -w -t 30 \
  -o "-p $PG_PORT -k $PG_ROOT/sock -c listen_addresses=127.0.0.1 -c fsync=off -c full_page_writes=off" start >/dev/null \
  || fail "PostgreSQL did not start (see $STATE/logs/postgres.log)"
for _ in $(seq 1 30); do
  "$PG_BIN/pg_isready" -q -h 127.0.0.1 -p "$PG_PORT" && break
  sleep 0.5
done
"$PG_BIN/pg_isready" -q -h 127.0.0.1 -p "$PG_PORT" || fail "PostgreSQL is not answering on port $PG_PORT"
"$PG_BIN/psql" -q -v ON_ERROR_STOP=1 -h 127.0.0.1 -p "$PG_PORT" -U postgres -d postgres -c 'CREATE DATABASE menu' >/dev/null
"$PG_BIN/psql" -q -v ON_ERROR_STOP=1 -h 127.0.0.1 -p "$PG_PORT" -U postgres -d menu -c 'CREATE EXTENSION postgis' >/dev/null \
  || fail "could not create extension postgis"
log "PostgreSQL ready: postgres://postgres@127.0.0.1:$PG_PORT/menu (postgis on)"

# --- parse-server and the voucher socket server -----------------------------------------------
export MENU_DATABASE_URI="postgres://postgres@127.0.0.1:$PG_PORT/menu"
export PARSE_SERVER_LOGS_FOLDER="$STATE/logs/parse"
# Run from the state folder, so nothing the servers write lands in the work tree.
(cd "$STATE" && exec nohup node "$STUBS/server/parse-server.js" >"$STATE/logs/parse.log" 2>&1 </dev/null) &
echo $! >"$STATE/parse.pid"
(cd "$STATE" && exec nohup node "$STUBS/socket/server.js" >"$STATE/logs/socket.log" 2>&1 </dev/null) &
echo $! >"$STATE/socket.pid"

wait_for() { # name pid url want seconds
  local name=$1 pid=$2 url=$3 want=$4 secs=$5 i
  for i in $(seq 1 $((secs * 4))); do
    http_ok "$url" "$want" && return 0
    if ! alive "$pid"; then
      echo "[menu-backend] $name exited; last log lines:" >&2
      tail -n 30 "$STATE/logs/$name.log" >&2 || true
      fail "$name did not start"
    fi
    sleep 0.25
  done
  tail -n 30 "$STATE/logs/$name.log" >&2 || true
  fail "$name did not answer $url within ${secs}s"
}
wait_for parse "$(pidof_state parse)" "$PARSE_URL/health" '"ok"' 90
log "parse-server ready: $PARSE_URL/ (appId menu-local, clientKey menu-local-client, masterKey menu-local-master)"
wait_for socket "$(pidof_state socket)" "$SOCKET_URL/health" '"ok"' 30
log "voucher socket server ready: $SOCKET_URL (event VOUCHER_EXCHANGE, POST $SOCKET_URL/emit)"

# --- seed tables ------------------------------------------------------------------------------
MENU_PARSE_URL="$PARSE_URL" node "$STUBS/seed/load.js" || fail "loading the seed tables failed"

cat >"$STATE/env" <<EOF
# Written by stubs/start.sh: the running local backend.
export MENU_BACKEND_STATE='$STATE'
export MENU_PARSE_URL='$PARSE_URL/'
export MENU_PARSE_APP_ID='menu-local'
export MENU_PARSE_CLIENT_KEY='menu-local-client'
export MENU_PARSE_MASTER_KEY='menu-local-master'
export MENU_SOCKET_URL='$SOCKET_URL'
export MENU_MAIL_OUTBOX='$STATE/mail'
export MENU_DATABASE_URI='$MENU_DATABASE_URI'
EOF
trap - EXIT
log "backend up (state, logs and mail outbox in $STATE; source $STATE/env for the URLs)"
