/*
 * Holds one song's display texts and image resource id, with defaults.
 */
package uz.thunder.shoxruxqoshiqlari

data class MusicItem(var tvmusicname: String = "", var tvmusicianname: String = "", var tvmusictime: String = "",
                     var ivmusician: Int = 0)
