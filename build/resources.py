#!/usr/bin/env python3
"""Puts the classes of each AAR (copied by the pom into target/aar) on the class path, and links
src/main/res with the AARs' res against Debian's framework-res (API 29): R for the app and for
each library package, and the resource APK with its test_config.properties for Robolectric.
Debian's aapt is aapt 1: library values written for aapt 2 are brought to its form first."""
import glob, os, re, subprocess, zipfile

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
t = os.path.abspath('target')
classes = os.path.join(t, 'classes')
os.makedirs(classes, exist_ok=True)
os.makedirs(os.path.join(t, 'generated-sources/r'), exist_ok=True)
os.makedirs(os.path.join(t, 'resources/com/android/tools'), exist_ok=True)


def aapt1(path):
    """Rewrites one resource file of a library into the form that aapt 1 reads."""
    src = open(path, encoding='utf-8').read()
    if '/values' not in path:  # aapt 1 takes a forward reference to an id only as @+id
        out = src.replace('"@id/', '"@+id/')
        if out != src:
            open(path, 'w', encoding='utf-8').write(out)
        return
    out = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', src)
    out = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', out)
    out = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', out)

    def dedupe(m):
        seen, lines = set(), []
        for line in m.group(0).split('\n'):
            a = re.match(r'\s*<attr\b[^>]*\bname="([^"]+)"[^>]*/>\s*$', line)
            if a and a.group(1) in seen:
                continue
            if a:
                seen.add(a.group(1))
            lines.append(line)
        return '\n'.join(lines)
    out = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, out, flags=re.S)
    if out != src:
        open(path, 'w', encoding='utf-8').write(out)


# Support-library names that a library built before AndroidX still uses, and their AndroidX
# classes: the class files are rewritten as the Android build's jetifier would do.
JETIFY = [(a.encode(), b.encode()) for a, b in [
    ('android/support/annotation/', 'androidx/annotation/'),
    ('android/support/design/widget/AppBarLayout', 'com/google/android/material/appbar/AppBarLayout'),
    ('android/support/design/widget/CoordinatorLayout', 'androidx/coordinatorlayout/widget/CoordinatorLayout'),
    ('android/support/v4/app/Fragment', 'androidx/fragment/app/Fragment'),
    ('android/support/v4/content/ContextCompat', 'androidx/core/content/ContextCompat'),
    ('android/support/v4/view/NestedScrolling', 'androidx/core/view/NestedScrolling'),
    ('android/support/v4/view/ScrollingView', 'androidx/core/view/ScrollingView'),
    ('android/support/v4/view/ViewCompat', 'androidx/core/view/ViewCompat'),
    ('android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'),
    ('android/support/v4/widget/NestedScrollView', 'androidx/core/widget/NestedScrollView'),
    ('android/support/v7/widget/RecyclerView', 'androidx/recyclerview/widget/RecyclerView'),
    ('android/support/v7/widget/Toolbar', 'androidx/appcompat/widget/Toolbar'),
    ('android/support/v7/app/A', 'androidx/appcompat/app/A')]]


def jetify(data):
    """Rewrites the support-library names in a class file's constant pool."""
    out, i, n, k = bytearray(data[:10]), 10, int.from_bytes(data[8:10], 'big'), 1
    while k < n:
        tag = data[i]
        if tag == 1:
            size = int.from_bytes(data[i + 1:i + 3], 'big')
            text = data[i + 3:i + 3 + size]
            for a, b in JETIFY:
                text = text.replace(a, b)
            out += bytes([1]) + len(text).to_bytes(2, 'big') + text
            i += 3 + size
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2,
                    17: 4, 18: 4, 19: 2, 20: 2}[tag]
            out += data[i:i + 1 + size]
            i += 1 + size
            k += tag in (5, 6)
        k += 1
    return bytes(out + data[i:])


res, pkgs = ['-S', 'src/main/res'], []
for aar in sorted(glob.glob(os.path.join(t, 'aar', '*.aar'))):
    d = aar[:-4]
    if not os.path.isdir(d) or os.path.getmtime(aar) > os.path.getmtime(d):
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        for v in glob.glob(os.path.join(d, 'res', '*', '*.xml')):
            aapt1(v)
        for jar in [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    # Kotlin finds an AAR's top-level functions through its META-INF/*.kotlin_module
                    names = [n for n in z.namelist()
                             if (not n.startswith('META-INF/') or n.endswith('.kotlin_module'))
                             and n != 'module-info.class']
                    z.extractall(classes, names)
                for n in names:
                    if n.endswith('.class'):
                        path = os.path.join(classes, n)
                        data = open(path, 'rb').read()
                        if b'android/support/' in data:
                            open(path, 'wb').write(jetify(data))
    if os.path.isdir(os.path.join(d, 'res')):
        res += ['-S', os.path.join(d, 'res')]
    m = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read())
    if m:
        pkgs.append(m.group(1))

subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
                '-M', 'src/main/AndroidManifest.xml'] + res +
               (['-A', 'src/main/assets'] if os.path.isdir('src/main/assets') else []) +
               ['-I', '/usr/share/android-framework-res/framework-res.apk',
                '--extra-packages', ':'.join(pkgs), '-J', os.path.join(t, 'generated-sources/r'),
                '-F', os.path.join(t, 'resources.ap_')], check=True)
with open(os.path.join(t, 'resources/com/android/tools/test_config.properties'), 'w') as f:
    f.write(f'android_merged_manifest={os.path.abspath("src/main/AndroidManifest.xml")}\n'
            f'android_resource_apk={t}/resources.ap_\n'
            'android_custom_package=com.bririlin.browser\n')
