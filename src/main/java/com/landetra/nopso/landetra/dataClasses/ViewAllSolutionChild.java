/*
 * Serves both as a single row and as a container for a list of rows. The two- and three-argument
 * constructors fill the row's question number, details and, in the three-argument form, status.
 * The list constructor sets only the list and leaves the row strings empty. In the two-argument
 * form QuestionStatus keeps its empty default, and the list stays null.
 */
package com.landetra.nopso.landetra.dataClasses;

import java.util.ArrayList;

public class ViewAllSolutionChild {
    // ViewAllSolutionChild String fields ----------------------------------------------------------------
    public String question_number = "", details = "", QuestionStatus="";


    // ---------------------------------------------------------------------------------------------------
    public ArrayList<ViewAllSolutionChild> viewAllSolutionChild;

    public ViewAllSolutionChild(String question_number, String details) {
        this.question_number = question_number;
        this.details = details;
    }

    public ViewAllSolutionChild(String question_number, String details,String QuestionStatus) {
        this.question_number = question_number;
        this.details = details;
        this.QuestionStatus = QuestionStatus;
    }


    /**
     * The list is stored by reference, so later changes to the caller's list show through here,
     * and a null argument leaves the field null.
     */
    public ViewAllSolutionChild(ArrayList<ViewAllSolutionChild> viewAllSolutionChild) {
        this.viewAllSolutionChild = viewAllSolutionChild;
    }
}
