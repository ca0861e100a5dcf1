# sdf.awk - helpers shared by the stand-in programs (POSIX awk).
# Each SDF record is collected up to "$$$$", parsed into the globals below
# and handed to the program's own rec() function. Files whose index is a key
# of TXT[] are not SDF; the program reads them with its own rules.
#   F            index of the current input file (1-based)
#   title        record title;  na, nb  atom and bond counts (V2000)
#   el[i] X[i] Y[i] Z[i]   atoms;   B1[j] B2[j] BO[j]   bonds
#   L[1..nl]     molfile lines up to "M  END"
#   nt, TN[k], TV[k]       data items (multi-line values joined by "\n")
# W[] holds the tags a program writes itself; tags_text() leaves them out.
BEGIN {
	split("H 1.008 C 12.011 N 14.007 O 15.999 F 18.998 P 30.974 S 32.06 Cl 35.45 " \
	      "Br 79.904 I 126.904 B 10.81 Si 28.085 Se 78.97", _m, " ")
	for (_i = 1; _i < 26; _i += 2) AM[_m[_i]] = _m[_i + 1]
	# pseudo charges used for the electrostatic descriptors
	split("H 0.1 N -0.3 O -0.4 F -0.2 S -0.1 Cl -0.1 Br -0.1 I -0.1 P 0.2", _m, " ")
	for (_i = 1; _i < 19; _i += 2) QQ[_m[_i]] = _m[_i + 1]
}
FNR == 1 && n > 3 { parse(); n = 0; rec() }
FNR == 1 { F++ }
{ sub(/\r$/, "") }
!(F in TXT) && /^\$\$\$\$/ { parse(); n = 0; rec(); next }
!(F in TXT) { L[++n] = $0; next }
END { if (n > 3) { parse(); n = 0; rec() } }

function parse(   i, k, s) {
	title = L[1]; na = substr(L[4], 1, 3) + 0; nb = substr(L[4], 4, 3) + 0
	for (i = 1; i <= na; i++) {
		s = L[4 + i]; X[i] = substr(s, 1, 10) + 0; Y[i] = substr(s, 11, 10) + 0
		Z[i] = substr(s, 21, 10) + 0; el[i] = substr(s, 32, 3); gsub(/ /, "", el[i])
	}
	for (i = 1; i <= nb; i++) {
		s = L[4 + na + i]; B1[i] = substr(s, 1, 3) + 0; B2[i] = substr(s, 4, 3) + 0; BO[i] = substr(s, 7, 3) + 0
	}
	for (nl = 1; nl < n && L[nl] !~ /^M  END/; nl++) ;
	nt = 0
	for (k = nl + 1; k <= n; k++) if (L[k] ~ /^>.*<.*>/) {
		s = L[k]; sub(/^[^<]*</, "", s); sub(/>[^>]*$/, "", s)
		TN[++nt] = s; TV[nt] = ""
		for (k++; k <= n && L[k] != ""; k++) TV[nt] = TV[nt] (TV[nt] == "" ? "" : "\n") L[k]
	}
}

function tag(name,   k) { for (k = 1; k <= nt; k++) if (TN[k] == name) return TV[k]; return "" }
function tagline(name, v) { return ">  <" name ">\n" v "\n\n" }
function tags_text(   k, s) { for (k = 1; k <= nt; k++) if (!(TN[k] in W)) s = s tagline(TN[k], TV[k]); return s }
# molfile text with title t, moved by (dx,dy,dz)
function mol_text(t, dx, dy, dz,   k, s, i) {
	s = t "\n"
	for (k = 2; k <= nl; k++)
		if (k > 4 && k <= 4 + na && (dx || dy || dz)) {
			i = k - 4
			s = s sprintf("%10.4f%10.4f%10.4f", X[i] + dx, Y[i] + dy, Z[i] + dz) substr(L[k], 31) "\n"
		} else s = s L[k] "\n"
	return s
}
function isnum(v) { return v ~ /^[ \t]*[-+]?([0-9]+\.?[0-9]*|\.[0-9]+)([eE][-+]?[0-9]+)?[ \t]*$/ }
function csvq(s) { gsub(/"/, "\"\"", s); return "\"" s "\"" }
function f4(x) { return sprintf("%.4f", x) }

# heavy-atom element counts of the current record as "C=6 O=1"; returns count in HV
function cstr(   i, c, s, e) {
	split("", c); HV = 0
	for (i = 1; i <= na; i++) if (el[i] != "H") { c[el[i]]++; HV++ }
	for (e in c) s = s " " e "=" c[e]
	return s
}
function unpack(s, a,   p, i, m, kv) {
	split("", a); m = split(s, p, " ")
	for (i = 1; i <= m; i++) { split(p[i], kv, "="); a[kv[1]] += kv[2] }
}
# Tanimoto overlap of two "key=count" lists: sum of minima over sum of maxima
function tanis(s1, s2,   a, b, e, x, y, mn, mx) {
	unpack(s1, a); unpack(s2, b)
	for (e in b) if (!(e in a)) a[e] = 0
	for (e in a) { x = a[e]; y = (e in b) ? b[e] : 0; mn += x < y ? x : y; mx += x > y ? x : y }
	return mx > 0 ? mn / mx : 0
}
# heavy-atom centroid of the current record into CX CY CZ
function cen(   i, m) {
	CX = CY = CZ = 0
	for (i = 1; i <= na; i++) if (el[i] != "H") { CX += X[i]; CY += Y[i]; CZ += Z[i]; m++ }
	if (m) { CX /= m; CY /= m; CZ /= m }
}
function mw(   i, s) { for (i = 1; i <= na; i++) s += AM[el[i]]; return s }
# atoms reachable from s without crossing the bonds in cut[]; marks seen[],
# returns the number of heavy atoms reached
function comp(s, cut, seen,   q, h, t, j, a, b, m) {
	split("", seen); seen[s] = 1; q[1] = s; h = 1; t = 1
	while (h <= t) {
		a = q[h++]
		for (j = 1; j <= nb; j++) {
			if (j in cut) continue
			if (B1[j] == a) b = B2[j]; else if (B2[j] == a) b = B1[j]; else continue
			if (!(b in seen)) { seen[b] = 1; q[++t] = b }
		}
	}
	for (a in seen) if (el[a] != "H") m++
	return m + 0
}
# activity value v on the log scale, from units u (M mM uM nM, l = log Ki);
# returns "" when v is not a usable number
function pact(v, u,   f) {
	if (!isnum(v)) return ""
	v += 0
	if (u == "") return v
	if (u == "l") return -v
	f = u == "M" ? 1 : u == "mM" ? 1e-3 : u == "uM" ? 1e-6 : u == "nM" ? 1e-9 : 1
	return v > 0 ? -log(v * f) / log(10) : ""
}
# field descriptors of the current record at the sample points PX PY PZ[1..NP]:
# Ek = sum of pseudo charges / distance, Vk = sum over heavy atoms of a gaussian.
# FLD holds the fields ("e,v"). Sets DN[1..ND] names, DV[1..ND] values.
function desc(   k, i, d2, e, v) {
	ND = 0
	for (k = 1; k <= NP; k++) {
		e = v = 0
		for (i = 1; i <= na; i++) {
			d2 = (X[i] - PX[k]) ^ 2 + (Y[i] - PY[k]) ^ 2 + (Z[i] - PZ[k]) ^ 2
			e += QQ[el[i]] / (d2 > 1 ? sqrt(d2) : 1)
			if (el[i] != "H") v += exp(-d2 / 4.5)
		}
		DE[k] = e; DVV[k] = v
	}
	if (FLD ~ /e/) for (k = 1; k <= NP; k++) { DN[++ND] = "E" k; DV[ND] = DE[k] }
	if (FLD ~ /v/) for (k = 1; k <= NP; k++) { DN[++ND] = "V" k; DV[ND] = DVV[k] }
}
