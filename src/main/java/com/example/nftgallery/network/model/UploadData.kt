/*
 * Holds a file's URL, name and integer size as immutable values.
 */
package com.example.nftgallery.network.model

data class UploadData(
    val url: String,
    val filename: String,
    val size: Int
)
