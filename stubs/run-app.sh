#!/usr/bin/env bash
# Starts the app as a person would here: the local backend of stubs/ (start.sh), then the app under
# Robolectric from the manifest's launcher (MenuApplication, then LaunchActivity), following the screens it
# opens by itself (src/test/java/com/obnovo/menu/RunApp.java). Prints the screen reached, its visible texts
# and where it saved a screenshot (target/app-start/<Screen>.png).
#
# Usage: bash stubs/run-app.sh                   (no user signed in)
#        bash stubs/run-app.sh EMAIL PASSWORD    (a returning user, signed in first)
# MENU_SCREEN=<activity class> opens that screen instead of the launcher's.
# The backend keeps running afterwards (bash stubs/stop.sh stops it).
set -euo pipefail
cd "$(dirname "${BASH_SOURCE[0]}")/.."

bash stubs/start.sh
args=()
if [ $# -ge 2 ]; then args=("-Dmenu.email=$1" "-Dmenu.password=$2"); fi
if [ -n "${MENU_SCREEN:-}" ]; then args+=("-Dmenu.screen=$MENU_SCREEN"); fi
mvn -B -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false "${args[@]}" 2>&1 \
  | grep -E '^(Screen reached|Path|Visible texts|Dialog |  (text|field)|Screenshot|\[ERROR\]|Tests run)' || true
test "${PIPESTATUS[0]}" -eq 0
