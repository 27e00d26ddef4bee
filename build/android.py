#!/usr/bin/env python3
"""Build step for Maven, which can't use AARs: puts each AAR's classes on the class path (main
AARs into target/classes, test-only ones into target/test-classes), then makes the R classes and
the resource table with Debian's aapt, and tells Robolectric where they are."""
import glob, os, re, shutil, subprocess, sys, zipfile

target = sys.argv[1]
base = os.path.dirname(target)
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
OWN_R = {"coil3.core"}  # src/main/java/coil3/core/R.java is that library's R class


def unpack_classes(aar_dir, classes):
    for jar in [f"{aar_dir}/classes.jar"] + glob.glob(f"{aar_dir}/libs/*.jar"):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])


def clean_res(res):
    """aapt 10 knows API 29: drop newer qualifier folders and attributes, old-style id items."""
    for d in glob.glob(f"{res}/*"):
        m = re.search(r"-v(\d+)(-|$)", os.path.basename(d))
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(d)
    for f in glob.glob(f"{res}/*/*.xml"):
        s = open(f, encoding="utf-8").read()
        t = re.sub(r'<attr name="android:lStar"\s*/>', "", s)
        t = re.sub(r'\s+android:lStar="[^"]*"', "", t)
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
        if t != s:
            open(f, "w", encoding="utf-8").write(t)


def aars(kind, classes, seen):
    found = []
    for aar in sorted(glob.glob(f"{target}/aars/{kind}/*.aar")):
        name = os.path.basename(aar)[:-4]
        if name in seen:
            continue
        seen.add(name)
        out = f"{target}/aar/{name}"
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            if os.path.isdir(f"{out}/res"):
                clean_res(f"{out}/res")
            unpack_classes(out, classes)
        found.append(out)
    return found


seen = set()
libs = aars("main", f"{target}/classes", seen) + aars("test", f"{target}/test-classes", seen)

packages, res_dirs = [], []
for lib in libs:
    pkg = re.search(r'package="([^"]+)"', open(f"{lib}/AndroidManifest.xml").read()).group(1)
    has_res = os.path.isdir(f"{lib}/res") and os.listdir(f"{lib}/res")
    has_r = os.path.exists(f"{lib}/R.txt") and os.path.getsize(f"{lib}/R.txt") > 0
    if has_res:
        res_dirs.append(f"{lib}/res")
    if (has_res or has_r) and pkg not in OWN_R and pkg not in packages:
        packages.append(pkg)

gen = f"{target}/generated-sources/r"
os.makedirs(gen, exist_ok=True)
manifest = f"{base}/src/main/AndroidManifest.xml"
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "-M", manifest,
       "-S", f"{base}/src/main/res"]
for r in res_dirs:
    cmd += ["-S", r]
cmd += ["-I", FRAMEWORK, "-J", gen, "-F", f"{target}/resources.ap_", "--extra-packages", ":".join(packages)]
subprocess.run(cmd, check=True)

config = f"{target}/test-classes/com/android/tools"
os.makedirs(config, exist_ok=True)
with open(f"{config}/test_config.properties", "w") as f:
    f.write(f"android_merged_manifest={os.path.abspath(manifest)}\n"
            f"android_resource_apk={os.path.abspath(target)}/resources.ap_\n"
            "android_custom_package=chat.telefon.app\n")
