# common.sh - sourced by every stand-in program under stubs/home.
# Before sourcing, a script sets PROG (its name) and VALOPTS (the switches
# that take a value, e.g. "a m r"); OPTVAL lists switches whose value is
# optional (taken only when the next word does not start with "-").
# Parsing leaves each switch in O_<letter> (1 for a bare switch; "-i" values
# accumulate in O_i), exports them for awk (ENVIRON), and resets "$@" to the
# positional arguments. Unknown switches are accepted and ignored.
LIB=$(cd "$(dirname "$0")/../../lib" && pwd)
HOMEDIR=$(dirname "$LIB")

die() { echo "$PROG: $*" >&2; exit 1; }

# Stand-ins read SDF only.
need_sdf() {
	for f; do
		[ -r "$f" ] || die "cannot read input file '$f'"
		case $f in *.mol2|*.MOL2) die "$f: mol2 input is not supported by this stand-in, give SDF";; esac
		if grep -q '^@<TRIPOS>' "$f"; then die "$f: mol2 input is not supported by this stand-in, give SDF"; fi
	done
}

# Run awk with the shared SDF helpers followed by the program text in $1.
sdfawk() { _p=$1; shift; awk "$(cat "$LIB/sdf.awk")
$_p" "$@"; }

_pos=
while [ $# -gt 0 ]; do
	case $1 in
	-?*)
		_s=${1#-}
		case $_s in *[!A-Za-z]*) shift; continue;; esac
		case " $VALOPTS $OPTVAL " in
		*" $_s "*)
			case " $OPTVAL " in *" $_s "*)
				case ${2-} in ''|-*) eval "O_$_s="; export "O_$_s"; shift; continue;; esac;;
			esac
			[ $# -ge 2 ] || die "switch -$_s needs a value"
			if [ "$_s" = i ]; then O_i="${O_i:+$O_i }$2"; else eval "O_$_s=\$2"; fi
			export "O_$_s"; shift 2;;
		*) eval "O_$_s=1"; export "O_$_s"; shift;;
		esac;;
	*) _pos="$_pos '$(printf '%s' "$1" | sed "s/'/'\\\\''/g")'"; shift;;
	esac
done
# Each positional argument was kept in single quotes, so a space inside one stays inside it.
eval "set -- $_pos"
