package com.lordafen.aepssdk.data

/** One bank of the bank picker (bank.json keys). */
data class Bank(val bank_name: String, val bank_sort_name: String)
