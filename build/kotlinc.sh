#!/usr/bin/env bash
# Runs at process-sources (exec-maven-plugin): compiles the included Kotlin sources, with the Java
# sources and R for reference, then puts the classes into target/classes for javac and the tests.
# The compiler writes to a folder of its own: it leaves its output folder out of its class path,
# and target/classes holds the unpacked AAR classes the Kotlin code needs.
# Usage: kotlinc.sh BUILD_DIR CLASSPATH
set -euo pipefail
cd "$(dirname "$0")/.."
T=$1
rm -rf "$T/kotlin-classes"
java -Xmx3g -cp "$T/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 17 -nowarn -module-name sdk \
  -Xnullability-annotations=@android.annotation:ignore \
  -classpath "$2" -d "$T/kotlin-classes" "$T/included-src" "$T/generated-sources/r"
cp -r "$T/kotlin-classes/." "$T/classes/"
