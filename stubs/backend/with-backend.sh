#!/usr/bin/env bash
# Brings up the backend on this machine (PostgreSQL with PostGIS and a fresh "parse" database,
# then stubs/backend/server.js), runs the given command, and stops what it started.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
log="$here/../../target/backend.log"
mkdir -p "$(dirname "$log")"

started_pg=
if ! pg_lsclusters -h | grep -q ' online'; then
  pg_ctlcluster 15 main start
  started_pg=1
fi
su postgres -c "psql -q -v ON_ERROR_STOP=1" <<'SQL'
DROP DATABASE IF EXISTS parse;
DO $$ BEGIN
  IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'parse') THEN
    CREATE ROLE parse LOGIN PASSWORD 'parse';
  END IF;
END $$;
CREATE DATABASE parse OWNER parse;
\c parse
CREATE EXTENSION postgis;
SQL

[ -d "$here/node_modules" ] || (cd "$here" && npm ci --no-audit --no-fund)
node "$here/server.js" >"$log" 2>&1 &
server=$!
cleanup() {
  kill "$server" 2>/dev/null || true
  wait "$server" 2>/dev/null || true
  if [ -n "$started_pg" ]; then pg_ctlcluster 15 main stop; fi
}
trap cleanup EXIT

for _ in $(seq 60); do
  curl -sf http://localhost:1337/parse/health >/dev/null && break
  kill -0 "$server" 2>/dev/null || { cat "$log"; exit 1; }
  sleep 1
done
"$@"
