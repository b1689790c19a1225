/*
 * Turns the first dotted triple of digit runs found in a string into a version, or MAX_VERSION
 * when none matches.
 */
package miveren

data class MiveRen(val major: Int, val minor: Int, val rev: Int){
    companion object{
        private val VERSION_PATTERN = Regex("(\\d+\\.\\d+\\.\\d+)")
        val MAX_VERSION = MiveRen(Int.MAX_VALUE,Int.MAX_VALUE,Int.MAX_VALUE)

        fun parse(str: String): MiveRen{
            val matchResult: MatchResult? = VERSION_PATTERN.find(str)
            if (matchResult != null) {
                // For "v1.2.3-beta" the match is "1.2.3", giving MiveRen(1, 2, 3).
                val version = matchResult.value.split(".")
                    .map{ it.toInt() }
                return MiveRen(version[0],version[1],version[2])
            }
            return MAX_VERSION
        }
    }
}
