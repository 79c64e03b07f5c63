#!/usr/bin/env bash
# The run command (README.md): starts the app as a user does, under Robolectric, on a device
# stand-in at LAT LON in CITY, COUNTRY, with the Wikipedia stand-in (which `mvn test` starts).
# It writes what the screen shows to target/run-app/ (screen.png, screen.txt).
# Usage: bash stubs/run-app.sh [LAT LON [COUNTRY CITY]]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Drun.lat="${1:-44.8176}" -Drun.lon="${2:-20.4569}" -Drun.country="${3:-Serbia}" -Drun.city="${4:-Belgrade}"
