/*
 * Holds a list of categories in one public field.
 */
package com.selderio.fiba3x3.model;

import java.util.List;

public class CategoryList {
  public List<Category> categories;
}
