#!/usr/bin/env python3
"""Moves an aapt-built APK from package id 0x7f to another package id, as the plug-in host's bundles are.

usage: res-move.py <in.apk> <out.apk> <hex id> [R.java dir]
Rewrites resources.arsc (package id, own references, a ResTable_lib entry for the new id), every compiled
XML file (resource map, typed attribute and CDATA values) and, when given, the R.java files below a folder."""
import os
import re
import struct
import sys
import zipfile

SRC, DST, NEW = sys.argv[1], sys.argv[2], int(sys.argv[3], 16)
REF_TYPES = (1, 2, 7, 8)


def moved(v):
    return (NEW << 24) | (v & 0xffffff) if v >> 24 == 0x7f else v


def fix_value(b, off):
    # Res_value: size(2) res0(1) dataType(1) data(4)
    if b[off + 3] in REF_TYPES:
        struct.pack_into('<I', b, off + 4, moved(struct.unpack_from('<I', b, off + 4)[0]))


def fix_type_chunk(b, start):
    header_size, = struct.unpack_from('<H', b, start + 2)
    count, entries_start = struct.unpack_from('<II', b, start + 12)
    for i in range(count):
        off, = struct.unpack_from('<I', b, start + header_size + 4 * i)
        if off == 0xffffffff:
            continue
        e = start + entries_start + off
        size, flags = struct.unpack_from('<HH', b, e)
        if flags & 1:  # complex: parent, count, then name + Res_value pairs
            struct.pack_into('<I', b, e + 8, moved(struct.unpack_from('<I', b, e + 8)[0]))
            n, = struct.unpack_from('<I', b, e + 12)
            m = e + size
            for _ in range(n):
                struct.pack_into('<I', b, m, moved(struct.unpack_from('<I', b, m)[0]))
                fix_value(b, m + 4)
                m += 12
        else:
            fix_value(b, e + size)


def fix_arsc(data):
    b = bytearray(data)
    table_header, = struct.unpack_from('<H', b, 2)
    pos = table_header
    out = bytearray(b[:table_header])
    while pos < len(b):
        ctype, hsize, csize = struct.unpack_from('<HHI', b, pos)
        chunk = bytearray(b[pos:pos + csize])
        if ctype == 0x0200:
            struct.pack_into('<I', chunk, 8, NEW)
            name = chunk[12:12 + 256]
            p = hsize
            while p < len(chunk):
                t, h, s = struct.unpack_from('<HHI', chunk, p)
                if t == 0x0201:
                    fix_type_chunk(chunk, p)
                p += s
            lib = struct.pack('<HHII', 0x0203, 12, 12 + 260, 1) + struct.pack('<I', NEW) + bytes(name)
            chunk += lib
            struct.pack_into('<I', chunk, 4, len(chunk))
        out += chunk
        pos += csize
    struct.pack_into('<I', out, 4, len(out))
    return bytes(out)


def fix_xml(data):
    b = bytearray(data)
    if len(b) < 8 or struct.unpack_from('<H', b, 0)[0] != 0x0003:
        return data
    pos = struct.unpack_from('<H', b, 2)[0]
    while pos < len(b):
        ctype, hsize, csize = struct.unpack_from('<HHI', b, pos)
        if ctype == 0x0180:
            for p in range(pos + hsize, pos + csize, 4):
                struct.pack_into('<I', b, p, moved(struct.unpack_from('<I', b, p)[0]))
        elif ctype == 0x0102:
            ext = pos + hsize
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', b, ext + 8)
            for i in range(attr_count):
                fix_value(b, ext + attr_start + i * attr_size + 12)
        elif ctype == 0x0104:
            fix_value(b, pos + hsize + 4)
        pos += csize
    return bytes(b)


with zipfile.ZipFile(SRC) as zin, zipfile.ZipFile(DST, 'w') as zout:
    for info in zin.infolist():
        data = zin.read(info.filename)
        if info.filename == 'resources.arsc':
            data = fix_arsc(data)
        elif info.filename.endswith('.xml'):
            data = fix_xml(data)
        zout.writestr(info, data, compress_type=info.compress_type)

if len(sys.argv) > 4:
    for d, _, files in os.walk(sys.argv[4]):
        for f in files:
            if f == 'R.java':
                p = os.path.join(d, f)
                src = open(p).read()
                open(p, 'w').write(re.sub(r'0x7f([0-9a-f]{6})', lambda m: '0x%02x%s' % (NEW, m.group(1)), src))
