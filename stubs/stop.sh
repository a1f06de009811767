#!/usr/bin/env bash
# Stand-in for the app's production backend: stops the local parse-server, voucher socket server and throwaway PostgreSQL cluster started by start.sh, and removes the cluster.
#
# Usage: bash stubs/stop.sh   (same MENU_BACKEND_STATE as start.sh; default /tmp/menu-backend)
# Only the processes whose pids start.sh recorded are stopped. Logs stay in $MENU_BACKEND_STATE/logs.
set -uo pipefail

STATE="${MENU_BACKEND_STATE:-/tmp/menu-backend}"
PG_BIN="${MENU_PG_BIN:-/usr/lib/postgresql/15/bin}"

log() { echo "[menu-backend] $*"; }
alive() { [ -n "${1:-}" ] && kill -0 "$1" 2>/dev/null; }
as_pg() {
  if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}

if [ ! -d "$STATE" ] || { [ ! -f "$STATE/parse.pid" ] && [ ! -f "$STATE/socket.pid" ] && [ ! -f "$STATE/pg.dir" ]; }; then
  log "not running (no state in $STATE)"
  exit 0
fi

stop_pid() { # name
  local name=$1 pid i
  pid="$(cat "$STATE/$name.pid" 2>/dev/null || true)"
  if alive "$pid"; then
    kill -TERM "$pid" 2>/dev/null
    for i in $(seq 1 40); do
      alive "$pid" || break
      sleep 0.25
    done
    if alive "$pid"; then
      kill -KILL "$pid" 2>/dev/null
      log "$name (pid $pid) killed"
    else
      log "$name (pid $pid) stopped"
    fi
  elif [ -n "$pid" ]; then
    log "$name (pid $pid) was not running"
  fi
  rm -f "$STATE/$name.pid"
}

stop_pid parse
stop_pid socket

PG_ROOT="$(cat "$STATE/pg.dir" 2>/dev/null || true)"
if [ -n "$PG_ROOT" ] && [ -d "$PG_ROOT" ]; then
  if [ -f "$PG_ROOT/data/postmaster.pid" ]; then
    as_pg "$PG_BIN/pg_ctl" -D "$PG_ROOT/data" -m fast -w -t 30 stop >/dev/null 2>&1 \
      && log "PostgreSQL stopped" || log "PostgreSQL did not stop cleanly"
  fi
  # Keep the server log next to the others, then drop the cluster.
  [ -f "$PG_ROOT/postgres.log" ] && rm -f "$STATE/logs/postgres.log" && cp "$PG_ROOT/postgres.log" "$STATE/logs/postgres.log" 2>/dev/null
  case "$PG_ROOT" in
    /tmp/menu-pg.*) rm -rf "$PG_ROOT" && log "removed cluster $PG_ROOT" ;;
    *) log "not removing unexpected cluster path $PG_ROOT" ;;
  esac
fi
rm -f "$STATE/pg.dir" "$STATE/pg.port" "$STATE/env"
log "backend stopped"
