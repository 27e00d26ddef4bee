#!/usr/bin/env python3
"""Build step for Maven, which can't use AARs: puts each AAR's classes on the class path (main
AARs into target/classes, test-only ones into target/test-classes), merges their manifests into
the app's, then makes the R classes and the resource table with Debian's aapt, and tells
Robolectric where they are."""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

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


def merge_manifests(app_manifest, libs, out):
    """The app's manifest plus the permissions and components its libraries declare (as Android's
    manifest merger does; a component named twice keeps the meta-data of both)."""
    A = "{http://schemas.android.com/apk/res/android}"
    ET.register_namespace("android", A[1:-1])
    tree = ET.parse(app_manifest)
    root = tree.getroot()
    app = root.find("application")
    known = {(e.tag, e.get(A + "name")): e for e in list(root) + list(app)}
    for lib in libs:
        text = open(f"{lib}/AndroidManifest.xml", encoding="utf-8").read().replace("${applicationId}", root.get("package"))
        lib_root = ET.fromstring(text)
        parts = [(lib_root, root, {"uses-permission"})]
        if lib_root.find("application") is not None:
            parts.append((lib_root.find("application"), app, {"provider", "service", "activity", "receiver", "meta-data"}))
        for source, dest, tags in parts:
            for e in source:
                if e.tag not in tags:
                    continue
                for el in e.iter():
                    for k in [k for k in el.attrib if "schemas.android.com/tools" in k]:
                        del el.attrib[k]
                key = (e.tag, e.get(A + "name"))
                if key not in known:
                    known[key] = e
                    dest.insert(list(dest).index(app), e) if dest is root else dest.append(e)
                else:
                    names = {c.get(A + "name") for c in known[key]}
                    known[key].extend(c for c in e if c.get(A + "name") not in names)
    tree.write(out, encoding="utf-8", xml_declaration=True)


seen = set()
main_libs = aars("main", f"{target}/classes", seen)
libs = main_libs + aars("test", f"{target}/test-classes", seen)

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
manifest = f"{target}/AndroidManifest.xml"
merge_manifests(f"{base}/src/main/AndroidManifest.xml", main_libs, manifest)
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
