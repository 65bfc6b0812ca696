#!/usr/bin/env bash
# Starts the local PostgreSQL cluster, creates the roles and databases of both apps (and their test
# databases), and loads each app's schema and seed. Run as root; it recreates the app databases.
set -euo pipefail
cd "$(dirname "$0")"
ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$ver main " || pg_createcluster "$ver" main >/dev/null
pg_ctlcluster "$ver" main status >/dev/null 2>&1 || pg_ctlcluster "$ver" main start
as_pg() { su postgres -c "$1"; }
for app in sftr ts; do
	as_pg "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname = '$app'\"" | grep -q 1 \
		|| as_pg "psql -qc \"CREATE ROLE $app LOGIN PASSWORD '$app'\""
	as_pg "dropdb --if-exists $app && createdb -O $app $app"
	as_pg "psql -tAc \"SELECT 1 FROM pg_database WHERE datname = '${app}_test'\"" | grep -q 1 \
		|| as_pg "createdb -O $app ${app}_test"
done
load() { PGPASSWORD=$1 psql -h localhost -U "$1" -d "$1" -q -v ON_ERROR_STOP=1 -f "$2/src/main/sql/schema.sql" -f "$2/src/main/sql/seed.sql"; }
load sftr sftr
load ts ts
echo "databases sftr and ts loaded"
