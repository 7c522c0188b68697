/*
 * Holds summary figures for one question category: its name, time spent, an int progress value and
 * a results string, plus attempted, skipped and total counts. The shorter constructor leaves the
 * three counts null; the longer one sets them, as strings.
 */
package com.landetra.nopso.landetra.dataClasses;

public class ViewAllSolutionHeader {
    // ViewAllSolutionHeader fields ----------------------------------------------------------------------
    public String Question_Category = "", TimeSpend = "";
    /**
     * progress is the only numeric field and is stored as passed, with no range check.
     */
    public int progress = 0;
    public String QuestionResults = "";
    public String totalAttempted;
    public String totalSkipped;
    public  String totalQuestion;
    // ---------------------------------------------------------------------------------------------------

    public ViewAllSolutionHeader(String question_Category, String TimeSpend, int progress, String questionResults) {
        // Question_Category and QuestionResults need no "this." because their parameter names
        // differ in case from the field names. TimeSpend does need "this." because its parameter
        // has exactly the same name.
        Question_Category = question_Category;
        this.TimeSpend = TimeSpend;
        this.progress = progress;
        QuestionResults = questionResults;
    }

    public ViewAllSolutionHeader(String question_Category, String TimeSpend, int progress, String questionResults, String totalAttempted, String totalSkipped, String totalQuestion) {
        Question_Category = question_Category;
        this.TimeSpend = TimeSpend;
        this.progress = progress;
        QuestionResults = questionResults;
        this.totalAttempted = totalAttempted;
        this.totalSkipped = totalSkipped;
        this.totalQuestion = totalQuestion;
    }
}
