#!/usr/bin/env python3
"""Merges the libraries' manifests into the app's, as the Android build would, so that
components that register themselves (Firebase's ComponentDiscoveryService meta-data,
androidx.startup providers) are present under Robolectric.

usage: merge_manifest.py APP_MANIFEST OUT LIB_MANIFEST ...
"""
import re, sys, xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
T = '{http://schemas.android.com/tools}'
ET.register_namespace('android', A[1:-1])

app_path, out_path, libs = sys.argv[1], sys.argv[2], sys.argv[3:]
app = ET.parse(app_path).getroot()
app_pkg = app.get('package')
application = app.find('application')
if application is None:
    application = ET.SubElement(app, 'application')

def qualify(el, pkg):
    for key in (A + 'name', A + 'targetActivity'):
        v = el.get(key)
        if v and v.startswith('.'):
            el.set(key, pkg + v)

def strip_tools(el):
    for e in el.iter():
        for k in [k for k in e.attrib if k.startswith(T)]:
            del e.attrib[k]

def find_same(parent, el):
    for c in parent.findall(el.tag):
        if c.get(A + 'name') == el.get(A + 'name'):
            return c
    return None

permissions = {p.get(A + 'name') for p in app.findall('uses-permission')}
for path in libs:
    text = open(path, encoding='utf-8').read().replace('${applicationId}', app_pkg)
    lib = ET.fromstring(text)
    pkg = lib.get('package')
    for p in lib.findall('uses-permission'):
        if p.get(A + 'name') not in permissions:
            permissions.add(p.get(A + 'name'))
            strip_tools(p)
            app.insert(0, p)
    la = lib.find('application')
    if la is None:
        continue
    for comp in la:
        qualify(comp, pkg)
        if comp.get(T + 'node') == 'remove':
            same = find_same(application, comp)
            if same is not None:
                application.remove(same)
            continue
        same = find_same(application, comp)
        if same is None:
            strip_tools(comp)
            application.append(comp)
        else:
            for meta in comp.findall('meta-data'):
                if meta.get(T + 'node') == 'remove':
                    old = find_same(same, meta)
                    if old is not None:
                        same.remove(old)
                elif find_same(same, meta) is None:
                    strip_tools(meta)
                    same.append(meta)
strip_tools(app)
ET.ElementTree(app).write(out_path, encoding='utf-8', xml_declaration=True)
