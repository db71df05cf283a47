#!/usr/bin/env python3
"""Dev tool (not run by the build): prints the flat dependency list for pom.xml.

Resolves the transitive closure of the given roots from Maven Central the way Gradle does
(highest version wins, Gradle module metadata preferred over the POM), because Maven cannot
follow the AndroidX/material POMs as they are (strict version pins, AAR dependencies typed as
jars). Each printed entry has its real type and `exclusions *:*`.

usage: tools/aar_closure.py group:artifact:version ...
"""
import json, re, sys, urllib.request, xml.etree.ElementTree as ET

REPO = 'https://repo1.maven.org/maven2'
_cache = {}

def fetch(g, a, v, ext):
    url = f"{REPO}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"
    if url not in _cache:
        try:
            with urllib.request.urlopen(url, timeout=30) as r:
                _cache[url] = r.read()
        except Exception:
            _cache[url] = None
    return _cache[url]

def vkey(v):
    parts = re.split(r'[.\-]', v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ''))
        else:
            q = p.lower()
            rank = {'alpha': 0, 'beta': 0.5, 'rc': 0.8}.get(re.sub(r'\d+', '', q), 1)
            out.append((rank if rank < 1 else 1.5, int(re.sub(r'\D', '', q) or 0), q))
    return out

def clean(v):
    v = (v or '').strip()
    m = re.match(r'^[\[(]([^,\])]*)', v)
    return m.group(1) if m else v

NS = '{http://maven.apache.org/POM/4.0.0}'

def pom_info(g, a, v):
    raw = fetch(g, a, v, 'pom')
    if raw is None:
        return None
    root = ET.fromstring(raw)
    def t(el, name):
        x = el.find(NS + name)
        return x.text.strip() if x is not None and x.text else None
    props, mgmt = {}, {}
    parent = root.find(NS + 'parent')
    if parent is not None:
        pi = pom_info(t(parent, 'groupId'), t(parent, 'artifactId'), t(parent, 'version'))
        if pi:
            props.update(pi['props']); mgmt.update(pi['mgmt'])
    gid = t(root, 'groupId') or (t(parent, 'groupId') if parent is not None else g)
    ver = t(root, 'version') or (t(parent, 'version') if parent is not None else v)
    props.update({'project.version': ver, 'project.groupId': gid, 'pom.version': ver})
    pe = root.find(NS + 'properties')
    if pe is not None:
        for p in pe:
            props[p.tag.replace(NS, '')] = (p.text or '').strip()
    def sub(s):
        for _ in range(5):
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s or '')
        return s
    dm = root.find(NS + 'dependencyManagement')
    if dm is not None:
        for d in dm.iter(NS + 'dependency'):
            dg, da, dv = sub(t(d, 'groupId')), sub(t(d, 'artifactId')), sub(t(d, 'version'))
            if t(d, 'scope') == 'import':
                bi = pom_info(dg, da, clean(dv))
                if bi:
                    mgmt.update(bi['mgmt'])
            else:
                mgmt[(dg, da)] = clean(dv)
    deps = []
    ds = root.find(NS + 'dependencies')
    if ds is not None:
        for d in ds.findall(NS + 'dependency'):
            scope = t(d, 'scope') or 'compile'
            if scope not in ('compile', 'runtime') or t(d, 'optional') == 'true':
                continue
            dg, da = sub(t(d, 'groupId')), sub(t(d, 'artifactId'))
            dv = clean(sub(t(d, 'version'))) or mgmt.get((dg, da))
            deps.append((dg, da, dv))
    return {'props': props, 'mgmt': mgmt, 'deps': deps, 'packaging': t(root, 'packaging') or 'jar'}

def module_info(g, a, v):
    raw = fetch(g, a, v, 'module')
    if raw is None:
        return None
    m = json.loads(raw)
    def score(var):
        at = var.get('attributes', {})
        if at.get('org.gradle.category', 'library') != 'library':
            return -1
        s = 0
        if at.get('org.gradle.usage') == 'java-runtime': s += 4
        elif at.get('org.gradle.usage') == 'java-api': s += 1
        else: return -1
        plat = at.get('org.jetbrains.kotlin.platform.type')
        if plat == 'androidJvm': s += 8
        elif plat == 'jvm': s += 6
        elif plat: return -1
        if at.get('org.gradle.jvm.environment') == 'android': s += 2
        if 'release' in var.get('name', '').lower(): s += 1
        return s
    variants = sorted(m.get('variants', []), key=score, reverse=True)
    if not variants or score(variants[0]) < 0:
        return None
    var = variants[0]
    if 'available-at' in var:
        r = var['available-at']
        return {'redirect': (r['group'], r['module'], r['version'])}
    deps = []
    for d in var.get('dependencies', []):
        ver = d.get('version', {})
        dv = ver.get('strictly') or ver.get('requires') or ver.get('prefer')
        if dv:
            deps.append((d['group'], d['module'], clean(dv)))
    files = [f['name'] for f in var.get('files', [])]
    typ = 'aar' if any(f.endswith('.aar') for f in files) else 'jar'
    return {'deps': deps, 'type': typ}

def resolve(roots):
    best, info = {}, {}
    queue = list(roots)
    while queue:
        g, a, v = queue.pop()
        if not v:
            continue
        key = (g, a)
        if key in best and vkey(best[key]) >= vkey(v):
            continue
        best[key] = v
        mi = module_info(g, a, v)
        if mi and 'redirect' in mi:
            queue.append(mi['redirect'])
            info[key] = {'deps': [mi['redirect']], 'type': 'pom'}
            continue
        if mi is None:
            pi = pom_info(g, a, v)
            if pi is None:
                print(f'<!-- not found: {g}:{a}:{v} -->', file=sys.stderr)
                continue
            typ = pi['packaging'] if pi['packaging'] in ('aar', 'jar') else 'jar'
            if pi['packaging'] == 'bundle':
                typ = 'jar'
            if pi['packaging'] == 'pom':
                typ = 'pom'
            if typ == 'jar' and fetch(g, a, v, 'jar') is None and fetch(g, a, v, 'aar') is not None:
                typ = 'aar'
            mi = {'deps': pi['deps'], 'type': typ}
        info[key] = mi
        queue.extend(mi['deps'])
    return best, info

def main():
    roots = [tuple(r.split(':')) for r in sys.argv[1:]]
    best, info = resolve(roots)
    for (g, a), v in sorted(best.items()):
        typ = info.get((g, a), {}).get('type', 'jar')
        if typ == 'pom':
            continue
        t = '' if typ == 'jar' else f'<type>{typ}</type>'
        print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}'
              f'<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')

if __name__ == '__main__':
    main()
