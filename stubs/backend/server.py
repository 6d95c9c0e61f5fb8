#!/usr/bin/env python3
"""Stand-in for the nursery's OData-style server, for local runs and tests of the app.

It serves, on 127.0.0.1 only, what the app's RequestProxy asks for (spec: BACKEND.md):
  /V1/ODataService.svc/<Set>[(<key>[L])][?$filter&$expand&$orderby&$top&$skiptoken&$format]
      GET / POST / PATCH / DELETE on the stored entity sets (tests may POST with X-HTTP-Method:
      PATCH|DELETE), plus the service operations CountNotificationForChildren, InsertMessage,
      OnChangeDailyControl, OnChangeDailyControlMedication, ResetPassword
  /V1/DatabaseService.svc/GetUserInfo/<email>     /V1/UpdateService.svc/UpdateDailyControl
  /V1/PictureService.svc/UploadPicture?filename=  (multipart; the file is then served back)
  /files/<path> and /assets/<path>                 stubs/backend/files/<path> or an uploaded file
  POST /_reset                                     reloads the seed and drops every change
Each nursery database is its own data set, chosen by the request header X-Database (see
--db-header); without it the first database of the seed is used. Every answer is computed from
the stored data: writes stay in memory until /_reset or exit. Unknown $filter forms give 400.

Start:  python3 stubs/backend/server.py [--port 8765] [--seed stubs/backend/seed.json]
        (--port 0 picks a free port). When listening it prints one line on stdout:
        READY http://127.0.0.1:<port>
Login: ana.garcia@example.com / Wappa2026! (more seed facts: stubs/backend/SEED.md).
Seed dates written "@<days>[Thh:mm:ss]" are taken relative to today when the seed is loaded.
Python 3 standard library only.
"""
import argparse, datetime as dt, json, os, re, sys, threading, traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import quote, unquote, unquote_plus

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, 'files')

# Entity sets: key property, then navigations. "Nav*Target.Fk" = collection (Fk on the target rows),
# "Nav=Target.Fk" = single (Fk on this row points to the target's key).
SCHEMA = """
Familiares IdFam: FamiliaresAlumnos*FamiliaresAlumnos.IdFamFal FamiliaresAlumnosComentarios*FamiliaresAlumnosComentarios.IdFamFco
Alumnos IdAlu: FamiliaresAlumnos*FamiliaresAlumnos.IdAluFal AlumnosGrupos*AlumnosGrupos.IdAluAgr Personas_autorizadas*PersonasAutorizadas.IdAluPer Medicacion_alumnos*MedicacionAlumnos.IdAlMal AlumnosComentarios*AlumnosComentarios.IdAluAco Control_diario*ControlDiarios.IdAluCon
FamiliaresAlumnos IdFal: Alumno=Alumnos.IdAluFal Familiare=Familiares.IdFamFal FamiliaresAlumnosAutorizaciones*FamiliaresAlumnosAutorizaciones.IdFalFau
AlumnosGrupos IdAgr: Grupos=Grupos.IdGruAgr Alumno=Alumnos.IdAluAgr AlumnosGruposEvaluaciones*AlumnosGruposEvaluaciones.IdAgrAev Mascotas*Mascotas.IdAgrMas
Grupos IdGru: Curso=Cursos.IdCurGru TrabajadoresGrupos*TrabajadoresGrupos.IdGruTgr AlumnosGrupos*AlumnosGrupos.IdGruAgr Trabajadore=Trabajadores.IdTraGru
Cursos IdCur: CursosDiario_Controles*CursosDiario_Controles.IdCurCdi Evaluaciones*Evaluaciones.IdCurEva Grupos*Grupos.IdCurGru
CursosDiario_Controles IdCdi:
TrabajadoresGrupos IdTgr: Trabajadore=Trabajadores.IdTraTgr Grupos=Grupos.IdGruTgr
Trabajadores IdTra: TrabajadoresGrupos*TrabajadoresGrupos.IdTraTgr
MedicacionAlumnos IdMal: Alumno=Alumnos.IdAlMal
PersonasAutorizadas IdPer: Alumno=Alumnos.IdAluPer
Guarderias IdGua: Settings*Settings.IdGuaSet Pais=Paises.IdPaisGua
Settings IdSet:
Paises IdPais: Provincias*Provincias.IdPaisPro
Provincias IdPro:
Comedores_combo IdCom:
Actividades IdAct: Recursos*Recursos.IdActRec AlumnosGruposPreguntasActividades*AlumnosGruposPreguntasActividades.IdActApr Grupo=Grupos.IdGruAct
Recursos IdRec: Actividade=Actividades.IdActRec
AlumnosGruposPreguntasActividades IdApr: PreguntasActividade=PreguntasActividades.IdPreApr Actividade=Actividades.IdActApr
PreguntasActividades IdPre: AlumnosGruposPreguntasActividades*AlumnosGruposPreguntasActividades.IdPreApr
Evaluaciones IdEva: Sistema=Sistemas.IdSisEva AlumnosGruposEvaluaciones*AlumnosGruposEvaluaciones.IdEvaAev Curso=Cursos.IdCurEva
Sistemas IdSis: Areas*Areas.IdSisAre Evaluaciones*Evaluaciones.IdSisEva
Areas IdAre: Preguntas*Preguntas.IdArePre Sistema=Sistemas.IdSisAre
Preguntas IdPre: AlumnosGruposEvaluacionesPreguntas*AlumnosGruposEvaluacionesPreguntas.IdPreApre Area=Areas.IdArePre
AlumnosGruposEvaluaciones IdAev: AlumnosGruposEvaluacionesPreguntas*AlumnosGruposEvaluacionesPreguntas.IdAevApre AlumnosGrupos=AlumnosGrupos.IdAgrAev Evaluacione=Evaluaciones.IdEvaAev
AlumnosGruposEvaluacionesPreguntas IdApr: Puntuacione=Puntuaciones.IdPunApre Pregunta=Preguntas.IdPreApre AlumnosGruposEvaluacione=AlumnosGruposEvaluaciones.IdAevApre
Puntuaciones IdPun:
Autorizaciones IdAut: Trabajadore=Trabajadores.IdTraAut FamiliaresAlumnosAutorizaciones*FamiliaresAlumnosAutorizaciones.IdAutFau
FamiliaresAlumnosAutorizaciones IdFau: FamiliaresAlumno=FamiliaresAlumnos.IdFalFau Autorizacione=Autorizaciones.IdAutFau
Blogs IdBlo: Trabajadore=Trabajadores.IdTraBlo Grupos=Grupos.IdGruBlo
AlumnosComentarios IdAco: Comentario=Comentarios.IdComAco FamiliaresAlumnosComentarios*FamiliaresAlumnosComentarios.IdAcoFco Alumno=Alumnos.IdAluAco
Comentarios IdCom: Ficheros*Ficheros.IdComFic Trabajadore=Trabajadores.IdTraCom AlumnosComentarios*AlumnosComentarios.IdComAco
Ficheros IdFic:
FamiliaresAlumnosComentarios IdFco: AlumnosComentario=AlumnosComentarios.IdAcoFco Familiare=Familiares.IdFamFco
Mensajes IdMen: Trabajadore=Trabajadores.IdTraMen Familiare=Familiares.IdFamMen Alumno=Alumnos.IdAluMen
Mascotas IdMas: AlumnosGrupos=AlumnosGrupos.IdAgrMas
Diario_controles IdDia: Comedores_combo=Comedores_combo.IdComDia Diario_controlesTomas*Diario_controlesTomas.IdDiaDct Diario_controlesDescansos*Diario_controlesDescansos.IdDiaDcd Diario_controlesMedicamentos*Diario_controlesMedicamentos.IdDiaDcm Diario_controlesValoracionesRegimenes*Diario_controlesValoracionesRegimenes.IdDiaDvr Diario_controlesValoracionesEliminaciones*Diario_controlesValoracionesEliminaciones.IdDiaDve Diario_controlesPeticiones*Diario_controlesPeticiones.IdDiaDpe Alumno=Alumnos.IdAluDia
Diario_controlesTomas IdDct: Valoraciones_combo=Valoraciones_combo.IdValDct
Diario_controlesDescansos IdDcd:
Diario_controlesMedicamentos IdDcm:
Diario_controlesValoracionesRegimenes IdDvr: Valoraciones_combo=Valoraciones_combo.IdValDvr Regimenes_combo=Regimenes_combo.IdRegDvr
Diario_controlesValoracionesEliminaciones IdDve: Valoraciones_combo=Valoraciones_combo.IdValDve Eliminaciones_combo=Eliminaciones_combo.IdEliDve
Diario_controlesPeticiones IdDpe: Peticiones_combo=Peticiones_combo.IdPetDpe
Valoraciones_combo IdVal:
Regimenes_combo IdReg:
Eliminaciones_combo IdEli:
Peticiones_combo IdPet:
ControlDiarios IdCon: Medicamentos_control*Medicamentos_control.IdConMed Alumno=Alumnos.IdAluCon
Medicamentos_control IdMed:
DiasFestivos IdDia:
RegimenesPlatos IdRpl: PlatosComedore=PlatosComedores.IdPcoRpl
PlatosComedores IdPco: Plato=Platos.IdPlaPco RegimenesPlatos*RegimenesPlatos.IdPcoRpl
Platos IdPla:
"""
KEY, NAV = {}, {}
for _line in SCHEMA.strip().splitlines():
    _head, _, _navs = _line.partition(':')
    _set, KEY[_set] = _head.split()
    NAV[_set] = {m[1]: (m[3], m[4], m[2] == '*')
                 for m in (re.fullmatch(r'(\w+)([*=])(\w+)\.(\w+)', n) for n in _navs.split())}

PAGED = {'Actividades', 'Mensajes'}           # the only sets whose nextLink the app follows
ARGS = None
LOCK = threading.RLock()
STORE, NEWCHANGES, PROPS, UPLOADS = {}, {}, {}, {}


class HttpError(Exception):
    def __init__(self, code, msg):
        super().__init__(msg)
        self.code = code


def bad(msg):
    return HttpError(400, msg)


# ---- seed ------------------------------------------------------------------------------------
def relative_dates(v, today):
    if isinstance(v, dict):
        return {k: relative_dates(x, today) for k, x in v.items()}
    if isinstance(v, list):
        return [relative_dates(x, today) for x in v]
    m = re.fullmatch(r'@([+-]?\d+)(T\d\d:\d\d:\d\d)?', v) if isinstance(v, str) else None
    return (today + dt.timedelta(days=int(m[1]))).isoformat() + (m[2] or 'T00:00:00') if m else v


def load_seed():
    with open(ARGS.seed, encoding='utf-8') as f:
        seed = relative_dates(json.load(f), dt.date.today())
    with LOCK:
        STORE.clear(); NEWCHANGES.clear(); PROPS.clear(); UPLOADS.clear()
        for name, db in seed['databases'].items():
            NEWCHANGES[name] = bool(db.get('NewChanges'))
            STORE[name] = {s: list(rows) for s, rows in db['sets'].items()}
            for s, rows in STORE[name].items():
                PROPS.setdefault(s, {KEY.get(s)}).update(k for r in rows for k in r)


def rows(db, set_):
    return db.setdefault(set_, [])


def now_utc():
    return dt.datetime.now(dt.timezone.utc).strftime('%Y-%m-%dT%H:%M:%S')


def to_dt(v):
    if isinstance(v, dt.datetime):
        return v
    try:
        return dt.datetime.fromisoformat(str(v)[:19])
    except ValueError:
        raise bad(f'not a date-time: {v!r}')


def follow(db, set_, row, nav):
    target, fk, many = NAV[set_][nav]
    if many:
        return [r for r in rows(db, target) if r.get(fk) is not None and r.get(fk) == row.get(KEY[set_])]
    v = row.get(fk)
    return None if v is None else next((r for r in rows(db, target) if r.get(KEY[target]) == v), None)


def find(db, set_, key):
    return next((r for r in rows(db, set_) if r.get(KEY[set_]) == key), None)


def new_key(db, set_):
    return max([r.get(KEY[set_]) or 0 for r in rows(db, set_)] + [0]) + 1


# ---- $filter: tokenizer, parser and evaluation -------------------------------------------------
TOKEN = re.compile(r"""\s*(?:datetime'(?P<dt>[^']*)'|'(?P<s>(?:[^']|'')*)'|(?P<n>-?\d+)[Ll]?(?!\w)
                       |(?P<id>[A-Za-z_]\w*(?:/[A-Za-z_]\w*)*)|(?P<p>[():]))""", re.X)


def tokenize(text):
    out, pos, text = [], 0, text.rstrip()
    while pos < len(text):
        m = TOKEN.match(text, pos)
        if not m or m.end() == pos:
            raise bad(f'$filter: cannot read {text[pos:]!r}')
        pos = m.end()
        if m['dt'] is not None:
            try:
                out.append(('lit', dt.datetime.fromisoformat(m['dt'])))
            except ValueError:
                raise bad(f"$filter: bad datetime literal {m['dt']!r}")
        elif m['s'] is not None:
            out.append(('lit', m['s'].replace("''", "'")))
        elif m['n'] is not None:
            out.append(('lit', int(m['n'])))
        elif m['id'] in ('true', 'false'):
            out.append(('lit', m['id'] == 'true'))
        else:
            out.append(('id', m['id']) if m['id'] else ('p', m['p']))
    return out


def compare(op, a, b):
    if a is None or b is None:
        return False                       # null never equals or orders
    if isinstance(a, dt.datetime) or isinstance(b, dt.datetime):
        a, b = to_dt(a), to_dt(b)
    elif isinstance(a, bool) != isinstance(b, bool) or isinstance(a, str) != isinstance(b, str):
        raise bad(f'$filter: cannot compare {a!r} with {b!r}')
    elif isinstance(a, str):
        a, b = a.casefold(), b.casefold()  # GUIDs in any case
    return a == b if op == 'eq' else a <= b if op == 'le' else a >= b


class Filter:
    """filter := clause (and clause)*; clause := operand (eq|le|ge) operand | Coll/any(v:filter);
    operand := literal | path | year|month|day(path); path := [var/]Nav/.../Prop (single navs)."""

    def __init__(self, set_, text):
        self.toks, self.i = tokenize(text), 0
        self.fn = self.conj(set_, {})
        if self.i != len(self.toks):
            raise bad(f'$filter: unexpected {self.toks[self.i][1]!r}')

    def peek(self, k=0):
        return self.toks[self.i + k] if self.i + k < len(self.toks) else (None, None)

    def take(self, kind, val=None):
        t = self.peek()
        if t[0] != kind or (val is not None and t[1] != val):
            raise bad(f'$filter: expected {val or kind}, found {t[1]!r}')
        self.i += 1
        return t[1]

    def conj(self, set_, scope):
        parts = [self.clause(set_, scope)]
        while self.peek() == ('id', 'and'):
            self.i += 1
            parts.append(self.clause(set_, scope))
        return lambda db, env: all(p(db, env) for p in parts)

    def clause(self, set_, scope):
        t = self.peek()
        if t[0] == 'id' and t[1].endswith('/any') and self.peek(1) == ('p', '('):
            self.i += 2
            base, cur, walk = self.walk(set_, t[1].split('/')[:-1], scope, last_many=True)
            var = self.take('id'); self.take('p', ':')
            body = self.conj(set_, {**scope, var: cur}); self.take('p', ')')
            return lambda db, env: any(body(db, {**env, var: (cur, r)}) for r in walk(db, env) or [])
        left, op = self.operand(set_, scope), self.take('id')
        if op not in ('eq', 'le', 'ge'):
            raise bad(f'$filter: unsupported operator {op!r}')
        right = self.operand(set_, scope)
        return lambda db, env: compare(op, left(db, env), right(db, env))

    def operand(self, set_, scope):
        kind, val = self.peek()
        self.take(kind or 'operand')
        if kind == 'lit':
            return lambda db, env: val
        if kind != 'id':
            raise bad(f'$filter: unexpected {val!r}')
        if val in ('year', 'month', 'day') and self.peek() == ('p', '('):
            self.i += 1
            inner = self.operand(set_, scope); self.take('p', ')')
            return lambda db, env: (lambda v: None if v is None else getattr(to_dt(v), val))(inner(db, env))
        return self.walk(set_, val.split('/'), scope)[2]

    @staticmethod
    def walk(set_, segs, scope, last_many=False):
        """Checks a path against the schema; returns (base, end set, getter(db, env))."""
        base = segs[0] if len(segs) > 1 and segs[0] in scope else '$it'
        cur = scope[base] if base != '$it' else set_
        segs = segs[1:] if base != '$it' else segs
        navs, prop = (segs, None) if last_many else (segs[:-1], segs[-1])
        if last_many and not navs:
            raise bad('$filter: any() needs a collection navigation')
        for n, seg in enumerate(navs):
            if seg not in NAV.get(cur, {}):
                raise bad(f'$filter: {cur} has no navigation {seg!r}')
            if NAV[cur][seg][2] != (last_many and n == len(navs) - 1):
                raise bad(f'$filter: navigation {seg!r} of {cur} cannot be used here')
            cur = NAV[cur][seg][0]
        if prop is not None and prop not in PROPS.get(cur, ()):
            raise bad(f'$filter: {cur} has no property {prop!r}')

        def get(db, env):
            s, row = env[base]
            for seg in navs:
                row = follow(db, s, row, seg) if row is not None else None
                s = NAV[s][seg][0]
            return row if prop is None or row is None else row.get(prop)
        return base, cur, get


# ---- query options -----------------------------------------------------------------------------
def parse_expand(set_, text):
    tree = {}
    for item in filter(None, (x.strip() for x in (text or '').split(','))):
        node, cur = tree, set_
        for seg in item.split('/'):
            if seg not in NAV.get(cur, {}):
                raise bad(f'$expand: {cur} has no navigation {seg!r}')
            node, cur = node.setdefault(seg, {}), NAV[cur][seg][0]
    return tree


def render(db, set_, row, tree):
    out = dict(row)
    for nav, sub in tree.items():
        target, _, many = NAV[set_][nav]
        v = follow(db, set_, row, nav)
        out[nav] = [render(db, target, r, sub) for r in v] if many else v and render(db, target, v, sub)
    return out


def order(db, set_, items, text):
    items = sorted(items, key=lambda r: (r.get(KEY[set_]) is not None, r.get(KEY[set_])))
    for spec in reversed([s.split() for s in (text or '').split(',') if s.strip()]):
        if len(spec) > 2 or spec[1:] not in ([], ['asc'], ['desc']):
            raise bad(f'$orderby: cannot read {" ".join(spec)!r}')
        get = Filter.walk(set_, spec[0].split('/'), {})[2]
        items.sort(key=lambda r: (lambda v: (v is not None, v))(get(db, {'$it': (set_, r)})),
                   reverse=spec[1:] == ['desc'])
    return items


def parse_query(qs):
    """[(name, decoded value or None, raw value)], empty segments skipped, '+' left alone."""
    out = []
    for part in filter(None, qs.split('&')):
        name, eq, raw = part.partition('=')
        out.append((unquote(name), unquote(raw) if eq else None, raw if eq else None))
    return out


def literal(v, what):
    """OData literal of a service-operation parameter (bare name -> None)."""
    if v is None:
        return None
    if v in ('true', 'false'):
        return v == 'true'
    if re.fullmatch(r'-?\d+[Ll]?', v):
        return int(v.rstrip('Ll'))
    m = re.fullmatch(r"datetime'([^']*)'", v)
    if m:
        try:
            return dt.datetime.fromisoformat(m[1])
        except ValueError:
            raise bad(f'{what}: bad datetime {m[1]!r}')
    if len(v) >= 2 and v[0] == v[-1] == "'":
        return v[1:-1].replace("''", "'")
    raise bad(f'{what}: cannot read literal {v!r}')


def text_param(v, what):
    """Double-encoded text ('<form-encoded>'), a bare name or '' -> None."""
    s = literal(v, what)
    if s is not None and not isinstance(s, str):
        raise bad(f'{what}: expected a quoted text')
    return unquote_plus(s) if s else None


def coerce(set_, body):
    if not isinstance(body, dict):
        raise bad('body must be a JSON object')
    out = {}
    for k, v in body.items():
        if k not in PROPS.get(set_, ()):
            raise bad(f'{set_} has no property {k!r}')
        out[k] = int(v) if k.startswith('Id') and isinstance(v, str) and re.fullmatch(r'-?\d+', v) else v
    return out


def pt(hhmm):
    """'HH:mm' (or the app's unpadded 'H:m') -> Edm.Time as ISO duration (PT8H30M)."""
    m = re.fullmatch(r'(\d{1,2}):(\d{1,2})(?::\d{2})?', hhmm or '')
    if not m:
        raise bad(f'hora: expected HH:mm, got {hhmm!r}')
    h, mi = int(m[1]), int(m[2])
    return 'PT%dH%s' % (h, f'{mi}M' if mi else '') if h else f'PT{mi}M'


# ---- service operations ------------------------------------------------------------------------
def relative_of(db, guid):
    return next((r for r in rows(db, 'Familiares') if guid and (r.get('GuidFam') or '').casefold() == guid.casefold()), None)


def counts(db, guid, idalu):
    """[pending authorizations, unread messages, unread comments] of one child for one relative."""
    fam = relative_of(db, guid)
    if fam is None:
        return [0, 0, 0]
    today = dt.datetime.combine(dt.date.today(), dt.time())
    fals = {f['IdFal'] for f in rows(db, 'FamiliaresAlumnos') if f.get('IdAluFal') == idalu and f.get('IdFamFal') == fam['IdFam']}
    pend = 0
    for fau in rows(db, 'FamiliaresAlumnosAutorizaciones'):
        aut = find(db, 'Autorizaciones', fau.get('IdAutFau'))
        if fau.get('IdFalFau') in fals and fau.get('EstadoFau') is None and aut and aut.get('Fecha_finAut') \
                and to_dt(aut['Fecha_finAut']) >= today:
            pend += 1
    mark = next((m['FechaLectura'] for m in rows(db, '_LecturasMensajes')
                 if m['GuidFam'].casefold() == guid.casefold() and m['IdAlu'] == idalu), '')
    msgs = sum(1 for m in rows(db, 'Mensajes') if m.get('IdAluMen') == idalu and m.get('IdTraMen')
               and (m.get('FechaMen') or '')[:19] > mark)
    acos = {a['IdAco'] for a in rows(db, 'AlumnosComentarios') if a.get('IdAluAco') == idalu}
    coms = sum(1 for f in rows(db, 'FamiliaresAlumnosComentarios')
               if f.get('IdFamFco') == fam['IdFam'] and f.get('IdAcoFco') in acos and not f.get('LeidoFco'))
    return [pend, msgs, coms]


def day_row(db, idalu, when):
    """The Diario_controles row of a child and calendar day, created when missing."""
    for r in rows(db, 'Diario_controles'):
        if r.get('IdAluDia') == idalu and r.get('FechaDia') and to_dt(r['FechaDia']).date() == when.date():
            return r
    r = {'IdDia': new_key(db, 'Diario_controles'), 'IdAluDia': idalu, 'IdComDia': None,
         'FechaDia': when.date().isoformat() + 'T00:00:00', 'HabitualMedDia': False, 'NohabitualMedDia': False}
    rows(db, 'Diario_controles').append(r)
    return r


def service_op(db, name, p):
    if name == 'CountNotificationForChildren':
        return {'value': counts(db, literal(p.get('guidFam'), 'guidFam') or '', literal(p.get('idAlu'), 'idAlu') or 0)}
    if name == 'InsertMessage':
        row = {'IdMen': new_key(db, 'Mensajes'), 'IdAluMen': literal(p.get('idAluMen'), 'idAluMen'),
               'IdFamMen': literal(p.get('idFamMen'), 'idFamMen') or None,
               'IdTraMen': literal(p.get('idTraMen'), 'idTraMen') or None,
               'TextoMen': text_param(p.get('textMen'), 'textMen') or '', 'ImagenMen': None, 'FechaMen': now_utc()}
        if not isinstance(row['IdAluMen'], int) or not find(db, 'Alumnos', row['IdAluMen']):
            raise HttpError(404, f"no child {row['IdAluMen']!r}")
        rows(db, 'Mensajes').append(row)
        return dict(row)
    if name in ('OnChangeDailyControl', 'OnChangeDailyControlMedication'):
        idalu, when = literal(p.get('idAlu'), 'idAlu'), literal(p.get('date'), 'date')
        if not isinstance(idalu, int) or not isinstance(when, dt.datetime):
            raise bad('idAlu (integer) and date (datetime) are required')
        day = day_row(db, idalu, when)
        if name == 'OnChangeDailyControl':
            hora = text_param(p.get('hora'), 'hora')
            day.update({'IdComDia': literal(p.get('idCom'), 'idCom') or None, 'RecHoraDia': hora and pt(hora),
                        **{f: text_param(p.get(q), q) for f, q in (
                            ('RecNombreDia', 'nombre'), ('RecDniDia', 'dni'), ('RecRelDia', 'relaccion'),
                            ('RecTlf1Dia', 'telefono1'), ('RecTlf2Dia', 'telefono2'), ('ObsRecDia', 'observacion'))}})
            return dict(day)
        idm, meds = literal(p.get('id'), 'id') or 0, rows(db, 'Diario_controlesMedicamentos')
        vals = {'NombreDcm': text_param(p.get('nombre'), 'nombre'), 'HorarioDcm': text_param(p.get('horario'), 'horario'),
                'DosisDcm': text_param(p.get('dosis'), 'dosis'), 'NeveraDcm': bool(literal(p.get('nevera'), 'nevera'))}
        if not any(vals[k] for k in ('NombreDcm', 'HorarioDcm', 'DosisDcm')):      # all bare: delete
            meds[:] = [m for m in meds if m['IdDcm'] != idm]
            return {'IdDcm': idm, 'IdDiaDcm': day['IdDia'], **vals}
        med = find(db, 'Diario_controlesMedicamentos', idm) if idm else None
        if idm and med is None:
            raise HttpError(404, f'no Diario_controlesMedicamentos({idm})')
        if med is None:
            med = {'IdDcm': new_key(db, 'Diario_controlesMedicamentos'), 'IdDiaDcm': day['IdDia']}
            meds.append(med)
        med.update(vals)
        return dict(med)
    if name == 'ResetPassword':
        email = unquote_plus(p.get('email@raw') or '')            # encoded once: form-decode it
        email = (email[1:-1] if email[:1] == email[-1:] == "'" else email).replace("''", "'").strip().casefold()
        return {'value': any((r.get('EmailFam') or '').strip().casefold() == email for d in STORE.values() for r in rows(d, 'Familiares'))}
    return None


def user_info(email):
    email, nurseries, account = email.strip().casefold(), [], None
    for s, suf, utype in (('Familiares', 'Fam', 2), ('Trabajadores', 'Tra', 1)):   # relatives, else staff
        for name, db in STORE.items():
            row = next((r for r in rows(db, s) if (r.get('Email' + suf) or '').strip().casefold() == email), None)
            if row is None:
                continue
            account = account or (row, suf, utype)
            gua = (rows(db, 'Guarderias') or [{}])[0]
            d3 = lambda v: to_dt(v).strftime('%d/%m/%Y %H:%M:%S') if v else ''
            nurseries.append({'Name': gua.get('NombreGua') or name, 'DatabaseName': name, 'UserId': row['Id' + suf],
                              'isDemo': bool(gua.get('DemoGua')), 'NewChanges': NEWCHANGES[name],
                              'FechaAlta': d3(gua.get('FechaAltaGua')), 'FechaBaja': d3(gua.get('FechaBajaGua'))})
        if account:
            break
    if account is None:
        raise HttpError(422, f'e-mail not found: {email}')
    row, suf, utype = account
    changed = row.get('Fecha_Password' + suf)   # stored as UTC, sent in the server's local time
    changed = changed and to_dt(changed).replace(tzinfo=dt.timezone.utc).astimezone().strftime('%d/%m/%Y %H:%M:%S')
    return {'Password': row.get('Password' + suf), 'Salt': row.get('Salt' + suf), 'AcceptTermsOfUse': bool(row.get('Terminos' + suf)),
            'UserType': utype, 'LastChangePassword': changed or None,
            'CountIncorrectLogin': row.get('Login_incorrecto' + suf) or 0, 'Nurseries': nurseries}


def update_daily_control(body):
    if not isinstance(body, dict) or body.get('DbName') not in STORE:
        raise bad(f"UpdateDailyControl: unknown DbName {body.get('DbName') if isinstance(body, dict) else None!r}")
    db, idalu = STORE[body['DbName']], body.get('IdStudent')
    try:
        day = dt.date.fromisoformat(body.get('Date') or '')
    except ValueError:
        raise bad(f"UpdateDailyControl: Date must be yyyy-MM-dd, got {body.get('Date')!r}")
    idcon = int(body.get('IdDailyControl') or 0)
    con = find(db, 'ControlDiarios', idcon) if idcon else next(
        (r for r in rows(db, 'ControlDiarios') if r.get('IdAluCon') == idalu and to_dt(r['FechaCon']).date() == day), None)
    if idcon and con is None:
        raise HttpError(404, f'no ControlDiarios({idcon})')
    if con is None:
        con = {'IdCon': new_key(db, 'ControlDiarios'), 'AsistenciaCon': False}
        rows(db, 'ControlDiarios').append(con)
    con.update({'IdAluCon': idalu, 'FechaCon': day.isoformat() + 'T00:00:00', 'IdComCon': body.get('IdFoodType') or 0,
                **{f: body.get(k) for f, k in (('Recogida_dniCon', 'PickupDNI'), ('Recogida_nombreCon', 'PickupName'),
                   ('Recogida_telefonoCon', 'PickupPhone1'), ('Recogida_telefono2Con', 'PickupPhone2'),
                   ('Recogida_horaCon', 'PickupHour'), ('Recogida_relacionCon', 'PickupRelationship'))}})
    ids, meds = [con['IdCon']], rows(db, 'Medicamentos_control')
    for m in body.get('Medicines') or []:
        idm = int(m.get('IdMedicine') or 0)
        if m.get('Delete'):
            meds[:] = [x for x in meds if x['IdMed'] != idm]
            continue
        med = find(db, 'Medicamentos_control', idm) if idm else None
        if idm and med is None:
            raise HttpError(404, f'no Medicamentos_control({idm})')
        if med is None:
            med = {'IdMed': new_key(db, 'Medicamentos_control')}
            meds.append(med)
        med.update({'IdConMed': con['IdCon'], 'NombreMed': m.get('Name'), 'DosisMed': m.get('Dose'),
                    'HorarioMed': m.get('Time'), 'NeveraMed': bool(m.get('Fridge'))})
        ids.append(med['IdMed'])
    return '[' + ','.join(map(str, ids)) + ']'


def multipart_file(ctype, body):
    m = re.search(r'boundary="?([^";]+)"?', ctype or '')
    if not (ctype or '').startswith('multipart/') or not m:
        return body                                   # a raw body is taken as the file itself
    parts = [p.partition(b'\r\n\r\n') for p in body.split(b'--' + m[1].encode())]
    parts = [(h, d) for h, sep, d in parts if sep]
    for head, data in sorted(parts, key=lambda hd: b'filename=' not in hd[0]):
        return data[:-2] if data.endswith(b'\r\n') else data
    raise bad('UploadPicture: no part in the multipart body')


def clean_path(p):
    segs = [s for s in unquote(p).split('/') if s]
    if any(s in ('.', '..') for s in segs) or not segs:
        raise HttpError(404, f'bad file path {p!r}')
    return '/'.join(segs)


def sniff(data):
    return 'image/png' if data.startswith(b'\x89PNG') else 'application/pdf' if data.startswith(b'%PDF') else 'application/octet-stream'


# ---- HTTP --------------------------------------------------------------------------------------
class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *a):
        if ARGS.log:
            sys.stderr.write('%s %s\n' % (self.log_date_time_string(), fmt % a))

    def do_GET(self): self.dispatch('GET')
    def do_POST(self): self.dispatch('POST')
    def do_PATCH(self): self.dispatch('PATCH')
    def do_DELETE(self): self.dispatch('DELETE')

    def json_body(self):
        raw = self.raw
        try:
            return json.loads(raw.decode('utf-8')) if raw.strip() else {}
        except ValueError as e:
            raise bad(f'body is not JSON: {e}')

    def send(self, code, body=b'', ctype='application/json; charset=utf-8'):
        if isinstance(body, (dict, list)):
            body = json.dumps(body, ensure_ascii=False).encode('utf-8')
        elif isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(code)
        if code != 204:
            self.send_header('Content-Type', ctype)
            self.send_header('Content-Length', str(len(body)))
        self.send_header('DataServiceVersion', '3.0')
        self.end_headers()
        if code != 204:
            self.wfile.write(body)

    def dispatch(self, method):
        try:
            n = int(self.headers.get('Content-Length') or 0)
            self.raw = self.rfile.read(n) if n else b''
            if method == 'POST' and self.headers.get('X-HTTP-Method'):
                method = self.headers['X-HTTP-Method'].upper()
            path, _, qs = self.path.partition('?')
            with LOCK:
                self.route(method, path, qs)
        except HttpError as e:
            self.send(e.code, {'odata.error': {'code': '', 'message': {'lang': 'en-US', 'value': str(e)}}})
        except Exception as e:                      # a fault of this stand-in: say so, keep serving
            traceback.print_exc()
            self.send(500, {'odata.error': {'code': '', 'message': {'lang': 'en-US', 'value': repr(e)}}})

    def route(self, method, path, qs):
        if path == '/_reset' and method == 'POST':
            load_seed()
            return self.send(200, {'value': True})
        m = re.fullmatch(r'/(files|assets)/(.+)', path)
        if m and method == 'GET':
            rel = clean_path(m[2])
            data, disk = UPLOADS.get(rel), os.path.join(FILES, *rel.split('/'))
            if data is None and os.path.isfile(disk):
                with open(disk, 'rb') as f:
                    data = f.read()
            if data is None:
                raise HttpError(404, f'no file {rel}')
            return self.send(200, data, sniff(data))
        m = re.fullmatch(r'/V1/DatabaseService\.svc/GetUserInfo/(.*)', path)
        if m and method == 'GET':
            return self.send(200, user_info(unquote(m[1])))
        if path == '/V1/UpdateService.svc/UpdateDailyControl' and method == 'POST':
            return self.send(200, update_daily_control(self.json_body()))
        if path == '/V1/PictureService.svc/UploadPicture' and method == 'POST':
            name = dict((n, v) for n, v, _ in parse_query(qs)).get('filename')
            if not name:
                raise bad('UploadPicture: filename is required')
            UPLOADS[clean_path(name)] = multipart_file(self.headers.get('Content-Type'), self.raw)
            return self.send(200, '"OK"')
        m = re.fullmatch(r'/V1/ODataService\.svc/(\w+)(?:\(([^)]*)\))?', path)
        if not m:
            raise HttpError(404, f'no resource {path}')
        return self.odata(method, m[1], m[2], qs)

    def pick_db(self):
        name = self.headers.get(ARGS.db_header) or next(iter(STORE))
        if name not in STORE:
            raise bad(f'unknown database {name!r} ({ARGS.db_header})')
        return name, STORE[name]

    def odata(self, method, set_, keytext, qs):
        dbname, db = self.pick_db()
        query = parse_query(qs)
        params = {n: v for n, v, _ in query}
        params.update({n + '@raw': r for n, _, r in query})
        meta = f"http://{self.headers.get('Host', '127.0.0.1')}/V1/ODataService.svc/$metadata#{set_}"
        if keytext is None and set_ not in KEY:
            result = service_op(db, set_, params) if method == 'POST' else None
            if result is None:
                raise HttpError(404, f'no entity set or operation {set_!r} for {method}')
            return self.send(200, {'odata.metadata': meta, **result, 'dbName': dbname})
        if set_ not in KEY:
            raise HttpError(404, f'no entity set {set_!r}')
        for n, v, _ in query:
            if n.startswith('$') and n not in ('$filter', '$expand', '$orderby', '$top', '$skiptoken', '$format'):
                raise bad(f'unsupported query option {n}')
        if params.get('$format', 'json') != 'json':
            raise bad(f"unsupported $format {params['$format']!r}")
        key = None
        if keytext is not None:
            km = re.fullmatch(r'(-?\d+)[Ll]?', keytext.strip())
            if not km:
                raise bad(f'bad key literal {keytext!r}')
            key = int(km[1])
        if method == 'GET':
            tree = parse_expand(set_, params.get('$expand'))
            if key is not None:
                row = find(db, set_, key)
                if row is None:
                    raise HttpError(404, f'no {set_}({key})')
                return self.send(200, {'odata.metadata': meta + '/@Element', **render(db, set_, row, tree), 'dbName': dbname})
            return self.send(200, self.collection(db, dbname, set_, params, tree, meta))
        if method == 'POST' and key is None:
            row = coerce(set_, self.json_body())
            row[KEY[set_]] = new_key(db, set_)
            rows(db, set_).append(row)
            return self.send(201, {'odata.metadata': meta + '/@Element', **row, 'dbName': dbname})
        if method in ('PATCH', 'DELETE') and key is not None:
            row = find(db, set_, key)
            if row is None:
                raise HttpError(404, f'no {set_}({key})')
            tag = (self.headers.get('If-Match') or '').strip()
            if tag and not re.fullmatch(r'\*|(W/)?"[^"]*"', tag):
                raise bad(f'bad If-Match {tag!r}')
            if method == 'PATCH':
                row.update(coerce(set_, self.json_body()))
            else:
                rows(db, set_).remove(row)
            return self.send(204)
        raise HttpError(405, f'{method} not allowed on {set_}' + ('' if key is None else f'({key})'))

    def collection(self, db, dbname, set_, params, tree, meta):
        items = rows(db, set_)
        if params.get('$filter'):
            pred = Filter(set_, params['$filter']).fn
            items = [r for r in items if pred(db, {'$it': (set_, r)})]
        items = order(db, set_, items, params.get('$orderby'))
        try:
            top, skip = int(params.get('$top') or len(items)), int(params.get('$skiptoken') or 0)
        except ValueError:
            raise bad('$top and $skiptoken must be integers')
        items = items[:top]
        size = ARGS.page_size if set_ in PAGED else len(items)
        out = {'odata.metadata': meta, 'value': [render(db, set_, r, tree) for r in items[skip:skip + size]]}
        if skip + size < len(items):          # relative to the service root, as the app builds it
            keep = [(n, params[n]) for n in ('$filter', '$expand', '$orderby', '$top') if params.get(n)]
            out['odata.nextLink'] = set_ + '?' + '&'.join(
                f"{n}={quote(v, safe=chr(39) + '/,():')}" for n, v in keep + [('$skiptoken', str(skip + size))])
        if set_ == 'Mensajes' and self.headers.get('guidFam') and self.headers.get('idAlu', '0') not in ('', '0'):
            reads = rows(db, '_LecturasMensajes')      # "this relative has read this child's messages"
            idalu, guid = int(self.headers['idAlu']), self.headers['guidFam']
            reads[:] = [r for r in reads if not (r['IdAlu'] == idalu and r['GuidFam'].casefold() == guid.casefold())]
            reads.append({'GuidFam': guid, 'IdAlu': idalu, 'FechaLectura': now_utc()})
        out['dbName'] = dbname
        return out


def main():
    global ARGS
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument('--port', type=int, default=8765, help='0 picks a free port')
    ap.add_argument('--seed', default=os.path.join(HERE, 'seed.json'))
    ap.add_argument('--db-header', default='X-Database', help='request header naming the nursery database')
    ap.add_argument('--page-size', type=int, default=10, help='page size of Actividades and Mensajes')
    ap.add_argument('--log', action='store_true', help='log requests on stderr')
    ARGS = ap.parse_args()
    load_seed()
    server = ThreadingHTTPServer(('127.0.0.1', ARGS.port), Handler)
    server.daemon_threads = True
    print(f'READY http://127.0.0.1:{server.server_address[1]}', flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
