#!/usr/bin/env python3
"""Dev tool: recomputes the compiler plugin's <excludes> in pom.xml.

Starts from every source (or, with --keep, from the current excludes as they are), compiles,
moves each file that has an error into the excludes and compiles again until the build
compiles. Prints the excluded count.
"""
import re, subprocess, sys, os

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
POM = 'pom.xml'
ROOTS = ['src/main/java/', 'stubs/java/']
START = '<!-- Sources that don\'t compile yet (see README, "Left out of the build"). -->'

def write(excl):
    s = open(POM).read()
    a = s.index(START) + len(START)
    b = s.index('</excludes>', a)
    body = ''.join(f'\n            <exclude>{e}</exclude>' for e in sorted(excl))
    open(POM, 'w').write(s[:a] + body + '\n          ' + s[b:])

def current():
    s = open(POM).read()
    a = s.index(START); b = s.index('</excludes>', a)
    return set(re.findall(r'<exclude>([^<]+)</exclude>', s[a:b]))

excl = current() if '--keep' in sys.argv else set()
while True:
    write(excl)
    r = subprocess.run(['mvn', '-q', '-B', '-o', '-Dmaxerrs=100000', 'compile'], capture_output=True, text=True)
    out = r.stdout + r.stderr
    bad = set()
    for m in re.finditer(r'\[ERROR\] (/\S+?\.java):\[', out):
        p = os.path.relpath(m.group(1))
        for root in ROOTS:
            if p.startswith(root):
                bad.add(p[len(root):])
    if r.returncode == 0:
        break
    if not bad - excl:
        print(out[-3000:]); sys.exit(1)
    excl |= bad
    print(f'{len(excl)} excluded', flush=True)
print(f'compiles with {len(excl)} excluded')
