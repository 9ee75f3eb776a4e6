#!/usr/bin/env bash
# Starts the stand-in Minecraft server (stubs/) with ItemsCore at the version given, for example 1_12_R1.
# plugins/ItemsCore lies under the working directory; console lines come from standard input.
set -e
top="$(cd "$(dirname "$0")/.." && pwd)"
if [ ! -f "$top/plugin/target/ItemsCore.jar" ] || [ ! -f "$top/plugin/target/classpath.txt" ]; then
    mvn -q -B -f "$top/pom.xml" install -DskipTests >&2
fi
exec java -cp "$top/plugin/target/ItemsCore.jar:$(cat "$top/plugin/target/classpath.txt")" org.bukkit.craftbukkit.Main "$@"
