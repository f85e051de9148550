/*
 * A content subcategory and its kind; it is Serializable so it can travel in a Bundle.
 */
package com.obdaro.mlndata.content

import java.io.Serializable

enum class SubcategoryType { UNKNOWN, GALLERY }

class Subcategory(val id: String, val name: String, val subcategoryType: SubcategoryType) : Serializable
