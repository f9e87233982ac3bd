package com.brarovel.jep.misc;

import com.brarovel.jep.configurableparser.matchers.IdentifierTokenMatcher;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.util.regex.Pattern;

/**
 * Tokenizer which creates identifier tokens as normal but applies a toLowerCase() to them.
 */
public class CaseInsensitiveIdentifierTokenManager extends IdentifierTokenMatcher {
  private static final long serialVersionUID = 410L;
  
  /**
   * Construct a new instance of the token matcher with the specified pattern.
   *
   * @param pattern The compiled pattern which recognises which character sequences form acceptable identifiers.
   */
  public CaseInsensitiveIdentifierTokenManager(Pattern pattern) {
    super(pattern);
  }
  
  /**
   * Construct a new instance of the token matcher with the specified pattern.
   *
   * @param pattern The regex pattern which recognises which character sequences form acceptable identifiers.
   */
  public CaseInsensitiveIdentifierTokenManager(String pattern) {
    super(pattern);
  }
  
  @Override
  public Token buildToken(String image) {
    // Lowercasing every identifier at tokenizing makes parsed variable and function names match
    // tables that store lowercase keys.
    return super.buildToken(image.toLowerCase());
  }
}
