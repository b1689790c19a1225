#!/bin/bash
# The start command: runs DMApp's start under Robolectric (src/test/kotlin/com/pridanex/directmode/StartRun.kt),
# prints its log and writes it to target/start.log. Extra arguments go to Maven (e.g. without -o on a fresh machine).
cd "$(dirname "$0")/.." && exec mvn -o -B -q test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false "$@"
