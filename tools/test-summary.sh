#!/usr/bin/env bash
# Prints Surefire's totals on stdout (seen even under `mvn -q`), from <build dir>/surefire-reports/TEST-*.xml
set -euo pipefail
target="${1:-target}"
dir="$target/surefire-reports"
# only this build's reports (android-prepare.sh touches .build-start in generate-sources)
reports=$(find "$dir" -name 'TEST-*.xml' -newer "$target/.build-start" 2>/dev/null || true)
[ -n "$reports" ] || exit 0
t=0 f=0 e=0 s=0
for x in $reports; do
  head=$(grep -m1 -o '<testsuite [^>]*>' "$x")
  get() { echo "$head" | grep -o " $1=\"[0-9]*\"" | grep -o '[0-9]*' || echo 0; }
  t=$((t + $(get tests))); f=$((f + $(get failures))); e=$((e + $(get errors))); s=$((s + $(get skipped)))
done
echo "Tests run: $t, Failures: $f, Errors: $e, Skipped: $s"
echo "$((t - f - e - s)) passed, $((f + e)) failed, $s skipped"
