package ru.noties.jlatexmath.android;

public final class R {
  private R() {
  }

  public static final class attr {
    public static int jlmv_alignHorizontal = 2130903076;

    public static int jlmv_alignVertical = 2130903077;

    public static int jlmv_background = 2130903078;

    public static int jlmv_latex = 2130903079;

    public static int jlmv_textColor = 2130903080;

    public static int jlmv_textSize = 2130903081;

    private attr() {
    }
  }

  public static final class id {
    public static int center = 2131165238;

    public static int end = 2131165247;

    public static int start = 2131165278;

    private id() {
    }
  }

  public static final class styleable {
    public static int[] JLatexMathView = new int[] {
      2130903076,
      2130903077,
      2130903078,
      2130903079,
      2130903080,
      2130903081,
    };

    public static int JLatexMathView_jlmv_alignHorizontal = 0;

    public static int JLatexMathView_jlmv_alignVertical = 1;

    public static int JLatexMathView_jlmv_background = 2;

    public static int JLatexMathView_jlmv_latex = 3;

    public static int JLatexMathView_jlmv_textColor = 4;

    public static int JLatexMathView_jlmv_textSize = 5;

    private styleable() {
    }
  }
}
