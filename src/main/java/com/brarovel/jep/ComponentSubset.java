/*
 * Bundles several components into one so that ComponentSet.addComponents can unpack them in place;
 * it has no initialisation work and no light weight form.
 */
package com.brarovel.jep;

/**
 * Subsets of components used to configure a Jep instance.
 */
public class ComponentSubset implements JepComponent {
  private static final long serialVersionUID = 350L;
  
  final JepComponent[] parts;
  public ComponentSubset(JepComponent...parts) {
    this.parts = parts;
  }

  public JepComponent[] getParts() {
    return parts;
  }
  
  @Override
  public void init(Jep jep) {
  }

  @Override
  public JepComponent getLightWeightInstance() {
   return null; 
  }

}
