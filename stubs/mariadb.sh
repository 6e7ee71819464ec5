#!/usr/bin/env bash
# Stand-in for the spider's MySQL server (com.selsaro.spider): a private MariaDB (Debian's mariadb-server)
# on 127.0.0.1:3306 with --skip-grant-tables (so the code's user and passwords work as written) and
# lower_case_table_names=1, its data in spider/target/mariadb (or $SPIDER_DB_DIR), loaded afresh with
# spider/schema.sql (databases quote1 and lxt).
#   stubs/mariadb.sh start   starts it in the background and loads the schema
#   stubs/mariadb.sh stop    shuts it down
set -e
root="$(cd "$(dirname "$0")/.." && pwd)"
dir="${SPIDER_DB_DIR:-$root/spider/target/mariadb}"
sock="$dir/mariadb.sock"
case "${1:-start}" in
start)
	mkdir -p "$dir"
	if [ ! -d "$dir/data/mysql" ]; then
		mariadb-install-db --no-defaults --user="$(id -un)" --datadir="$dir/data" --auth-root-authentication-method=normal \
			--skip-test-db --lower-case-table-names=1 >"$dir/install.log" 2>&1
	fi
	mariadbd --no-defaults --user="$(id -un)" --datadir="$dir/data" --socket="$sock" --pid-file="$dir/mariadb.pid" \
		--bind-address=127.0.0.1 --port=3306 --skip-grant-tables --lower-case-table-names=1 \
		--character-set-server=utf8mb4 --log-error="$dir/error.log" >/dev/null 2>&1 &
	for i in $(seq 1 60); do
		mariadb-admin --no-defaults --socket="$sock" ping >/dev/null 2>&1 && break
		sleep 0.5
	done
	mariadb --no-defaults --socket="$sock" <"$root/spider/schema.sql"
	echo "MariaDB on 127.0.0.1:3306 (data $dir)"
	;;
stop)
	mariadb-admin --no-defaults --socket="$sock" shutdown
	;;
esac
