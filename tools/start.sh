#!/usr/bin/env bash
# Builds the app and starts it as its host would, under Robolectric (README: "Start").
# Native graphics (for the PNG of the first screen) run on x86_64 only.
cd "$(dirname "$0")/.."
graphics=()
[ "$(uname -m)" = x86_64 ] && graphics=(-Drobolectric.graphicsMode=NATIVE)
exec mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "${graphics[@]}" -DtrimStackTrace=false
