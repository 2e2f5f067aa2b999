package com.ti.eps.phoenix.jni;

/**
 * The Class DocProperty. Allows querying document-wide properties 
 * using an integer document ID.
 */
public class DocProperty {
	/** Current document has changed */
	public static final int DOC_HAS_CHANGED = 0;

	/** Card count, total */
	public static final int DOC_CARD_COUNT = 1;

	/** Problem number that the current card belongs to */
	public static final int DOC_CURRENT_CARD_PROBLEM = 2;

	/** Card's number within current problem */
	public static final int DOC_CURRENT_CARDNUM_WITHIN_PROBLEM = 3;

	/** Index of the current card */
	public static final int DOC_CURRENT_CARD_IDX = 4;

	/** Number of problems in doc */
	public static final int DOC_NUMBER_PROBLEMS_IN_DOCUMENT = 5;

	/** Number of cards in problem */
	public static final int DOC_NUMBER_CARDS_IN_PROBLEM = 6;

	/** Card size preference */
	public static final int DOC_CARD_SIZE = 7;

	/**
	 * Get integer properties of the document handle defined by stackID.
	 * Allows system property types to be queried without direct access to the GUI objects.
	 * @param stackID - Integer identifier of the document.
	 * @param propertyID - Property (see DocProperty definitions)
	 * @return the property
	 */
	public static int getProperty(int stackID, int propertyID) {
		// paramID 0 asks for the document-wide value rather than one problem's.
		return ApplWrapper.GetIntegerProperty(stackID, 0, propertyID);
	}

	/**
	 * Get integer properties of the document handle defined by stackID.
	 * Allows property lookup of a specific subsection of the document (typically problemID)
	 * Allows system property types to be queried without direct access to the GUI objects.
	 * @param stackID - Document identifier
	 * @param paramID - Subsection id of the document (typically problem id)
	 * @param propertyID - Property id to query.
	 * @return the property
	 */
	public static int getProperty(int stackID, int paramID, int propertyID){
		return ApplWrapper.GetIntegerProperty(stackID, paramID, propertyID);
	}

	/**
	 * Gets the 1-based document card index of the first card of the given problem.
	 */
	public static int getStartingCardIndexForProblem(int documentId, int problem) {
		// Problems are 1-based; the start is one past the card count of all earlier problems. With
		// problems of 3 and 2 cards, problem 3 starts at card 6.
		int cardCount = 0;
		DocProperty.getProperty(documentId,
				DocProperty.DOC_NUMBER_PROBLEMS_IN_DOCUMENT);
		// For problem 1 or below the loop does not run and the result is 1.
		for (int iProblem = 1; iProblem < problem; iProblem++) {
			cardCount += (DocProperty.getProperty(documentId, iProblem,
					DocProperty.DOC_NUMBER_CARDS_IN_PROBLEM));
		}
		return cardCount + 1;
	}

	/**
	 * Gets the problem that contains the given document card index, or 0 if none does.
	 */
	public static int getProblemNumber(int documentId, int docCardIndex) {
		int cardCount = 0;
		int numProblems = DocProperty.getProperty(documentId,
				DocProperty.DOC_NUMBER_PROBLEMS_IN_DOCUMENT);
		int problemNumber = 0;
		// Returns the first problem whose running card total reaches docCardIndex. With 3 and 2
		// cards, card 4 gives problem 2; an index past the last card, or a document with no
		// problems, gives 0.
		for (int iProblem = 1; iProblem <= numProblems; iProblem++) {
			cardCount += (DocProperty.getProperty(documentId, iProblem,
					DocProperty.DOC_NUMBER_CARDS_IN_PROBLEM));
			if (docCardIndex <= cardCount) {
				problemNumber = iProblem;
				break;
			}
		}
		return problemNumber;
	}

	/**
	 * Gets the card index within problem.
	 * 
	 * @param documentId
	 *            the document id
	 * @param problemIdx
	 *            the problem idx
	 * @param docCardIndex
	 *            Absolute card index within document
	 * @return the card index within problem
	 */
	public static int getCardIndexWithinProblem(int documentId, int problemIdx,
			int docCardIndex) {
		int startIndex = DocProperty.getStartingCardIndexForProblem(documentId,
				problemIdx);
		// Example: problem 2 starting at card 4 and docCardIndex 5 gives 2. An index before the
		// problem's start gives 0 or less.
		return (docCardIndex - startIndex + 1);
	}

	/**
	 * Gets the overall card index given problemIdx and cardIndexWithInProblem.
	 * 
	 * @param documentId
	 *            the document id
	 * @param problemIdx
	 *            the problem idx
	 * @param cardIndexWithInProblem
	 *            Card index within the given problem
	 * @return the overall card index
	 */
	public static int getOverallCardIndex(int documentId, int problemIdx,
			int cardIndexWithInProblem) {
		int startIndex = DocProperty.getStartingCardIndexForProblem(documentId,
				problemIdx);
		// Inverse of getCardIndexWithinProblem: card 2 of a problem starting at 4 is overall card
		// 5.
		return (startIndex + cardIndexWithInProblem - 1);
	}
}
