#!/usr/bin/env python3
"""Rewrites copies of the AARs' res/ folders so that Debian's aapt (v1, Android 10 framework)
takes them: <id> tags, macros, formats on android: attrs in styleables, forward @id refs,
fractions in dimens, and references to framework resources newer than API 29.

usage: aapt_compat.py FRAMEWORK_APK OUT_DIR NAME=RES_DIR ...
Each RES_DIR is copied to OUT_DIR/NAME with the rewrites applied.
"""
import os, re, shutil, subprocess, sys

fw_apk, out = sys.argv[1], sys.argv[2]
pairs = [a.split('=', 1) for a in sys.argv[3:]]

known = set()
for line in subprocess.run(['aapt', 'dump', 'resources', fw_apk], capture_output=True,
                           text=True).stdout.splitlines():
    m = re.search(r' android:([\w-]+)/([\w.]+):', line)
    if m:
        known.add((m.group(1), m.group(2)))

# Macros are defined in values files and used anywhere as @macro/name.
macros = {}
for _, res in pairs:
    for d in os.listdir(res):
        if d.startswith('values'):
            for f in os.listdir(os.path.join(res, d)):
                text = open(os.path.join(res, d, f), encoding='utf-8').read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2).strip()

FALLBACK = {'color': '#FF808080', 'dimen': '0dp', 'integer': '0', 'bool': 'false'}

def fix_refs(text):
    for _ in range(3):
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    def ref(m):
        typ, name = m.group(1), m.group(2)
        return m.group(0) if (typ, name) in known else FALLBACK.get(typ, '@null')
    text = re.sub(r'@android:(\w+)/([\w.]+)', ref, text)
    def attr_ref(m):
        return m.group(0) if ('attr', m.group(1)) in known else '@null'
    text = re.sub(r'\?android:(?:attr/)?([\w.]+)', attr_ref, text)
    # XML attributes android:x="..." that the framework doesn't know
    text = re.sub(r'\s+android:([\w]+)="[^"]*"',
                  lambda m: m.group(0) if ('attr', m.group(1)) in known else '', text)
    # style items for unknown framework attrs
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                  lambda m: m.group(0) if ('attr', m.group(1)) in known else '', text)
    return text

def fix_values(text):
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
    text = re.sub(r'<id name="([^"]+)">([^<]*)</id>', r'<item name="\1" type="id">\2</item>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    def styleable_attr(m):
        tag, name = m.group(0), m.group(1)
        if ('attr', name) in known:
            return re.sub(r'\s+format="[^"]*"', '', tag)
        return f'<attr name="android_{name}" format="float|integer|reference|color|dimension|boolean|string"/>'
    text = re.sub(r'<attr\s+(?:format="[^"]*"\s+)?name="android:(\w+)"[^>]*?/>', styleable_attr, text)
    text = re.sub(r'<attr name="android:(\w+)"\s+format="[^"]*"\s*/>', styleable_attr, text)
    return fix_refs(text)

changed = 0
for name, res in pairs:
    dst = os.path.join(out, name)
    shutil.rmtree(dst, ignore_errors=True)
    shutil.copytree(res, dst)
    for d in os.listdir(dst):
        for f in os.listdir(os.path.join(dst, d)):
            p = os.path.join(dst, d, f)
            if not f.endswith('.xml'):
                continue
            text = open(p, encoding='utf-8').read()
            new = fix_values(text) if d.startswith('values') else fix_refs(re.sub(r'="@id/', '="@+id/', text))
            if new != text:
                open(p, 'w', encoding='utf-8').write(new)
                changed += 1
print(f'aapt_compat: {changed} files rewritten in {len(pairs)} res folders')
