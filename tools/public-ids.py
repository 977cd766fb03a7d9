#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource that src/main/res defines to the id that
the first commit's R.java gave it. Run it whenever a resource is added."""
import re, subprocess, os, tempfile
os.chdir(subprocess.run(["git", "rev-parse", "--show-toplevel"], capture_output=True, text=True).stdout.strip())
first = subprocess.run(["git", "rev-list", "--max-parents=0", "HEAD"], capture_output=True, text=True).stdout.split()[-1]
path = "src/main/java/com/galvarel/android/rf/R.java"
old = subprocess.run(["git", "show", f"{first}:{path}"], capture_output=True, text=True).stdout
pub = "src/main/res/values/public.xml"
if os.path.exists(pub): os.remove(pub)
with tempfile.TemporaryDirectory() as out:
    subprocess.run(["aapt", "package", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml", "-I",
                    "/usr/share/android-framework-res/framework-res.apk", "-S", "src/main/res", "-J", out], check=True)
    now = open(out + "/com/galvarel/android/rf/R.java").read()
def ids(text):
    found, kind = {}, None
    for line in text.splitlines():
        m = re.search(r"class (\w+) \{", line)
        if m: kind = m.group(1)
        m = re.search(r"static final int (\w+)\s*=\s*(0x7f[0-9a-f]{6});", line)
        if m and kind != "styleable": found[(kind, m.group(1))] = m.group(2)
    return found
have = ids(now)
pins = sorted((k, v) for k, v in ids(old).items() if k in have)
lines = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- Ids of the first commit's R.java; written by tools/public-ids.py -->", "<resources>"]
# aapt takes a public id only for an id resource defined in values, not one that a layout's @+id makes
lines += [f'    <item type="id" name="{n}" />' for (k, n), v in pins if k == "id"]
lines += [f'    <public type="{k}" name="{n}" id="{v}" />' for (k, n), v in pins]
open(pub, "w").write("\n".join(lines + ["</resources>", ""]))
print(len(pins), "ids pinned")
