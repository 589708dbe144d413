#!/usr/bin/env python3
"""Android side of the Maven build (run by exec-maven-plugin in generate-sources).

Maven puts no AAR on a class path, so this unpacks each AAR that
dependency:copy-dependencies left under target/aars: its classes.jar and libs/*.jar
into target/classes (test-only AARs into target/test-classes), and its res/ for aapt.
The viewpagerindicator apklib's sources that the code uses go to target/apklib/src and its res/ to aapt.
Then aapt builds R for the app's package, the code's extra R packages and every AAR
package, and the resource APK that Robolectric reads (target/resources.ap_).
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(root, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
EXTRA_PACKAGES = ["com.sdk.base", "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib"]
# androidx.core's resources clash with support-compat 28 in aapt; its classes are enough.
SKIP_RES = ("androidx/core/core/",)
# The apklib sources the code uses (its IcsLinearLayout no longer compiles against API 35).
APKLIB_SOURCES = ("/CirclePageIndicator.java", "/PageIndicator.java")


def archives(folder, ending):
    found = []
    for dirpath, _, files in os.walk(folder):
        found += [os.path.join(dirpath, f) for f in files if f.endswith(ending)]
    return sorted(found)


def unpack_jars(aar, out):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with zipfile.ZipFile(z.open(name)) as jar:
                    for entry in jar.namelist():
                        if entry.endswith(".class"):
                            jar.extract(entry, out)


def unpack_res(archive, out, prefix="res/"):
    with zipfile.ZipFile(archive) as z:
        for name in z.namelist():
            if name.startswith(prefix) and not name.endswith("/"):
                dest = os.path.join(out, name[len(prefix) - 4:])
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                with z.open(name) as src, open(dest, "wb") as dst:
                    shutil.copyfileobj(src, dst)


def package_of(archive):
    with zipfile.ZipFile(archive) as z:
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        r_txt = z.read("R.txt").decode("utf-8") if "R.txt" in z.namelist() else ""
    return re.search(r'package="([^"]+)"', manifest).group(1), r_txt.strip() != ""


def main():
    main_aars = archives(os.path.join(target, "aars", "main"), ".aar")
    main_names = {os.path.relpath(a, os.path.join(target, "aars", "main")) for a in main_aars}
    test_aars = [a for a in archives(os.path.join(target, "aars", "test"), ".aar")
                 if os.path.relpath(a, os.path.join(target, "aars", "test")) not in main_names]
    exploded = os.path.join(target, "exploded")
    shutil.rmtree(exploded, ignore_errors=True)

    res_dirs, packages = [], list(EXTRA_PACKAGES)
    for aar in main_aars:
        unpack_jars(aar, os.path.join(target, "classes"))
        package, has_r = package_of(aar)
        rel = os.path.relpath(aar, os.path.join(target, "aars", "main"))
        if rel.startswith(SKIP_RES):
            continue
        res = os.path.join(exploded, rel, "res")
        unpack_res(aar, os.path.dirname(res))
        if os.path.isdir(res):
            res_dirs.append(res)
        if has_r and package not in packages:
            packages.append(package)
    for aar in test_aars:
        unpack_jars(aar, os.path.join(target, "test-classes"))

    for apklib in archives(os.path.join(target, "aars", "main"), ".apklib"):
        src = os.path.join(target, "apklib", "src")
        shutil.rmtree(os.path.join(target, "apklib"), ignore_errors=True)
        with zipfile.ZipFile(apklib) as z:
            for name in z.namelist():
                if name.endswith(APKLIB_SOURCES):
                    z.extract(name, os.path.join(target, "apklib"))
        res = os.path.join(exploded, "apklib", "res")
        unpack_res(apklib, os.path.dirname(res))
        res_dirs.append(res)
        with zipfile.ZipFile(apklib) as z:
            packages.append(re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1))
    os.makedirs(os.path.join(target, "apklib", "src"), exist_ok=True)

    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(root, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(root, "src/main/res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-I", FRAMEWORK, "-J", gen, "--extra-packages", ":".join(packages),
            "-F", os.path.join(target, "resources.ap_")]
    if os.path.isdir(os.path.join(root, "src/main/assets")):
        cmd += ["-A", os.path.join(root, "src/main/assets")]
    subprocess.run(cmd, check=True)


main()
