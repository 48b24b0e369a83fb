#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AARs that Maven copied into target/aars, puts their classes
on the class path (target/classes, and target/test-classes for the test AARs) and makes R and the
resources apk with Debian's aapt. Usage: android_res.py <project dir> <target dir>"""
import glob, hashlib, os, re, subprocess, sys, zipfile

base, target = sys.argv[1], sys.argv[2]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack(aar_dir, classes_dir):
    """Unpacks each AAR below aar_dir; returns (res dirs, manifest packages)."""
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(aar_dir, "**", "*.aar"), recursive=True)):
        out = os.path.join(target, "aar-unpacked", os.path.relpath(aar, aar_dir)[:-4])
        if not os.path.isdir(out) or os.path.getmtime(out) < os.path.getmtime(aar):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
        os.makedirs(classes_dir, exist_ok=True)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes_dir, [n for n in z.namelist() if not n.startswith("META-INF/")])
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
            manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    return res_dirs, packages


def fingerprint(paths):
    h = hashlib.sha1()
    for p in paths:
        for root, _, names in sorted(os.walk(p)) if os.path.isdir(p) else [(os.path.dirname(p), [], [os.path.basename(p)])]:
            for n in sorted(names):
                f = os.path.join(root, n)
                h.update(f.encode())
                h.update(open(f, "rb").read())
    return h.hexdigest()


res_dirs, packages = unpack(os.path.join(target, "aars", "main"), os.path.join(target, "classes"))
unpack(os.path.join(target, "aars", "test"), os.path.join(target, "test-classes"))

manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
res = os.path.join(base, "src", "main", "res")
assets = os.path.join(base, "src", "main", "assets")
gen = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "resources.apk")
stamp = os.path.join(target, "aapt.stamp")
inputs = [manifest, res, os.path.join(base, "pom.xml")] + ([assets] if os.path.isdir(assets) else [])
fp = fingerprint(inputs)
if os.path.exists(apk) and os.path.isdir(gen) and os.path.exists(stamp) and open(stamp).read() == fp:
    sys.exit(0)
os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--extra-packages", ":".join(sorted(set(packages))),
       "-J", gen, "-M", manifest, "-S", res]
for r in res_dirs:
    cmd += ["-S", r]
if os.path.isdir(assets):
    cmd += ["-A", assets]
cmd += ["-I", FRAMEWORK, "-F", apk]
subprocess.run(cmd, check=True)
open(stamp, "w").write(fp)
